package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the licence request of a LicenseRequestDialog.
 */
class CancelRequestListener implements ActionListener {

	final LicenseRequestDialog dialog;

	CancelRequestListener(LicenseRequestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.startRequest();
	}
}
