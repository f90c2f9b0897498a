/*
 * On a change to the preset list's model, enables Apply and loads whatever preset is now selected
 * into the editor.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PresetChangeListener implements ChangeListener {

	final PresetManagerDialog owner;

	PresetChangeListener(PresetManagerDialog _owner) {
		owner = _owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyButton.setEnabled(true);
		owner.presetEditor.setPreset(owner.presetList.getSelectedPreset());
	}

}
