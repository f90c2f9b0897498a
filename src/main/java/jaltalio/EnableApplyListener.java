/*
 * One instance is shared by all script sections of a settings dialog; any section change enables
 * Apply, which also makes closing prompt to save.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EnableApplyListener implements ChangeListener {

	final SettingsDialog owner;

	EnableApplyListener(SettingsDialog _owner) {
		owner = _owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyButton.setEnabled(true);
	}

}
