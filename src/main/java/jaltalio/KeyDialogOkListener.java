package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the licence key dialog with result 0 (OK).
 */
class KeyDialogOkListener implements ActionListener {

	final LicenseKeyDialogButtons buttons;
	final LicenseKeyDialog owner;

	KeyDialogOkListener(LicenseKeyDialogButtons buttons, LicenseKeyDialog owner) {
		this.buttons = buttons;
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set before hiding, so the result is already 0 when the dialog closes.
		buttons.result = 0;
		owner.dialog.setVisible(false);
	}
}
