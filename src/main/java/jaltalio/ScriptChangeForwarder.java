/*
 * Relays change events from the script command editor to the owning ScriptPresetPanel, which
 * passes them on only while its notifications are enabled.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScriptChangeForwarder implements ChangeListener {
    final ScriptPresetPanel owner;

    ScriptChangeForwarder(ScriptPresetPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.fireChanged();
    }
}
