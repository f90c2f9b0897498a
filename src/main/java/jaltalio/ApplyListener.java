/*
 * Apply button handler: has the owning dialog save every section's settings, then disables Apply
 * until another edit.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {

	final SettingsDialog owner;
	
	ApplyListener( SettingsDialog _owner ) {
		owner = _owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.saveSettings();
		owner.applyButton.setEnabled(false);
	}
	
}
