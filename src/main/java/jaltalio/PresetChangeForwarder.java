/*
 * Relays change events from the script file path panel to the owning ScriptPresetPanel, which
 * passes them on only while its notifications are enabled.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PresetChangeForwarder implements ChangeListener {
    final ScriptPresetPanel owner;

    PresetChangeForwarder(ScriptPresetPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.fireChanged();
    }
}
