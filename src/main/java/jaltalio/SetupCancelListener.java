package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the licence setup dialog with result 1 (cancel).
 */
class SetupCancelListener implements ActionListener {

	final LicenseSetupButtons buttons;
	final LicenseSetupDialog owner;

	SetupCancelListener(LicenseSetupButtons buttons, LicenseSetupDialog owner) {
		this.buttons = buttons;
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The result is set before the dialog is hidden, so it is already 1 when the dialog
		// closes.
		buttons.result = 1;
		owner.setVisible(false);
	}
}
