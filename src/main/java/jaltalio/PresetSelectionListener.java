/*
 * Applies a preset picked from the combo box: the script file or command text goes into the
 * matching panel, the matching toggle is selected and that panel is shown. Afterwards the
 * selection is cleared, so the box works as a one-shot menu and the same preset can be picked
 * again.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresetSelectionListener implements ActionListener {
    final ScriptPresetPanel owner;

    PresetSelectionListener(ScriptPresetPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Preset p = (Preset) owner.presetComboBox.getSelectedItem();
        if (p != null) {
            ScriptDefinition script = p.getValue();
            // setSelected on a toggle does not fire its action listeners, so showPanel is called
            // directly; a script type other than File or Commands changes nothing.
            switch (script.getType()) {
            case File:
                owner.scriptFileButton.setSelected(true);
                owner.scriptFilePanel.setPath(script.getContents());
                owner.showPanel(owner.scriptFilePanel);
                break;
            case Commands:
                owner.scriptCommandsButton.setSelected(true);
                owner.scriptCommandsPanel.setScript(script.getContents());
                owner.showPanel(owner.scriptCommandsPanel);
                break;
            }
        }
        // Resetting the selection fires this listener again with no selected item, and the null
        // check above turns that second call into a no-op.
        owner.presetComboBox.setSelectedIndex(-1);
    }
}
