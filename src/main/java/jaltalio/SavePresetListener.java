/*
 * Saves the current script setup as a new preset. It shows a NewPresetDialog owned by the
 * surrounding dialog, with the script type preset from the selected toggle. On OK it copies the
 * current input panel's text into the preset, adds it to the store, saves the store and notifies
 * the owner's listeners.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class SavePresetListener implements ActionListener {
    final JDialog dialog;
    final ScriptPresetPanel owner;

    SavePresetListener(ScriptPresetPanel owner, final JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NewPresetDialog dialog = new NewPresetDialog(this.dialog);
        UiUtils.centerOnOwner(dialog);
        // Any state other than the file toggle counts as commands; the save button is disabled
        // while the no-setup panel shows.
        dialog.showScriptType(owner.scriptFileButton.isSelected() ? SourceKind.File
                : SourceKind.Commands);
        dialog.setVisible(true);

        // Any result other than OK leaves the store untouched.
        if (dialog.getResult() == JOptionPane.OK_OPTION) {
            Preset preset = dialog.getPreset();
            preset.setContents(owner.currentPanel.getText());
            // save() runs only after add() succeeds; for a duplicate, add throws, so nothing is
            // stored and no change is fired.
            try {
                owner.presetStore.add(preset);
                owner.presetStore.save();
                owner.fireChanged();
            } catch (DuplicatePresetException e1) {
                // ignore
            }
        }
    }
}
