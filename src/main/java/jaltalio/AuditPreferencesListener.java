package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * The Auditing menu's Preferences item: opens the preferences on the auditing page.
 */
class AuditPreferencesListener implements ActionListener {

	final MainMenuBar menuBar;

	AuditPreferencesListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The menu bar's window owns the dialog, so the dialog is centred on that window.
		AuditUtils.showPreferences(SwingUtilities.getWindowAncestor(menuBar));
	}
}
