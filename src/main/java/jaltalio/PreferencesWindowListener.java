package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the preferences window asks about unsaved changes first.
 */
class PreferencesWindowListener extends WindowAdapter {
	private final PreferencesDialog dialog;

	PreferencesWindowListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The closing is handed to the dialog, which asks about unsaved changes and decides
		// whether to close.
		dialog.confirmAndClose();
	}
}
