package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the licence key dialog with result 1 (cancel).
 */
class KeyDialogCancelListener implements ActionListener {

	final LicenseKeyDialogButtons buttons;
	final LicenseKeyDialog owner;

	KeyDialogCancelListener(LicenseKeyDialogButtons buttons, LicenseKeyDialog owner) {
		this.buttons = buttons;
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set before hiding, so the result is already 1 when the dialog closes.
		buttons.result = 1;
		owner.dialog.setVisible(false);
	}
}
