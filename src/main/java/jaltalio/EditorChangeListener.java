/*
 * Enables the preset manager's Apply button whenever the preset editor reports a change to the
 * preset it shows.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditorChangeListener implements ChangeListener {

	final PresetManagerDialog owner;

	EditorChangeListener(PresetManagerDialog _owner) {
		owner = _owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyButton.setEnabled(true);
	}

}
