/*
 * OK handler, which is also the dialog's default button: saves every section, then disposes the
 * dialog without asking.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAndCloseListener implements ActionListener {

	final SettingsDialog owner;
	
	SaveAndCloseListener( SettingsDialog _owner ) {
		owner = _owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.saveSettings();
		owner.dispose();		
	}
	
}
