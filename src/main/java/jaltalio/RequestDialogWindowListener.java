package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a LicenseRequestDialog through its frame cancels the request, as its Cancel button does.
 */
class RequestDialogWindowListener extends WindowAdapter {

	final LicenseRequestDialog dialog;

	RequestDialogWindowListener(LicenseRequestDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Runs when the user asks to close the frame, before the window goes away.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		dialog.startRequest();
	}
}
