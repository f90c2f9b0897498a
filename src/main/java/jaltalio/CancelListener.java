/*
 * Cancel handler: disposes the settings dialog directly, so unsaved edits are dropped without the
 * prompt shown on window close.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

	final SettingsDialog owner;
	
	CancelListener( SettingsDialog _owner ) {
		owner = _owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dispose();		
	}
	
}
