package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the user and host information a licence is issued for.
 */
class ViewUserHostInfoAction extends AbstractAction {

	final LicenseSetupDialog owner;

	ViewUserHostInfoAction(LicenseSetupButtons buttons, String name, LicenseSetupDialog owner) {
		super(name);
		// The buttons are not kept. The setup dialog owns the new dialog.
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		UserHostInfoDialog dialog = new UserHostInfoDialog(owner);
		// Centered before it is shown, so it appears over the setup dialog.
		UiUtils.centerOnOwner(dialog);
		dialog.setVisible(true);
	}
}
