/*
 * Reacts to the no-setup toggle by swapping the owner's input area to the no-setup panel, which
 * also disables saving a preset, and then notifying the owner's change listeners.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoSetupSelectionListener implements ActionListener {
    final ScriptPresetPanel owner;

    NoSetupSelectionListener(ScriptPresetPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.showPanel(owner.noSetupPanel);
        owner.fireChanged();
    }
}
