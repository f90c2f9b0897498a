/*
 * Shows the license setup dialog over the window that contains the menu bar, then reads its result
 * once setVisible returns.
 */
package jaltalio;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Opens the license setup dialog.
 *
 */
class LicenseSetupAction implements ActionListener {
	final MenuBarBase host;

	LicenseSetupAction(MenuBarBase host) {
		this.host = host;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Window owner = SwingUtilities.getWindowAncestor(host);
		LicenseSetupDialog dialog = new LicenseSetupDialog(owner);
		UiUtils.centerOnOwner(dialog);
		dialog.setVisible(true);

		// Only a result of 0 shows the change-license info message; any other result closes
		// without a message.
		if (dialog.getResult() == 0) {
			ErrorDialogs.showInfo(
					LocalizedMessages.translateGlobal(MessageKey.msg_change_license_info),
					LocalizedMessages.translateGlobal(MessageKey.license_setup));
		}
	}
}
