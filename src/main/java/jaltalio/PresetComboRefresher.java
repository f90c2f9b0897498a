/*
 * Rebuilds the owner's preset combo box whenever the preset store reports a change. It reads the
 * presets again from the store rather than from the passed collection, inserts them in store
 * order, and enables the box only when at least one preset was added.
 */
package jaltalio;

import java.util.Collection;

class PresetComboRefresher implements PresetListener {
    final ScriptPresetPanel owner;

    PresetComboRefresher(ScriptPresetPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onPresetsChanged(Collection presets) {
        // The box stays disabled while it is cleared and refilled.
        owner.presetComboBox.setEnabled(false);
        owner.presetComboBox.removeAllItems();

        int i = 0;
        for (Preset preset : owner.presetStore.getPresets()) {
            owner.presetComboBox.insertItemAt(preset, i++);
        }
        owner.presetComboBox.setEnabled(owner.presetComboBox.getItemCount() != 0);
    }
}
