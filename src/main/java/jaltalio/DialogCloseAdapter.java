/*
 * Routes the window's close request to the settings dialog, which asks about unsaved changes
 * before disposing.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {

	final SettingsDialog owner;

	DialogCloseAdapter(SettingsDialog _owner) {
		owner = _owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.confirmClose();
	}

}
