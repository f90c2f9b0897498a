package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * File > Preferences: shows the preferences dialog.
 */
class PreferencesAction implements ActionListener {

	final JMenuBar menuBar;

	PreferencesAction(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is built on each use, owned by the window that holds the menu bar.
		PreferencesDialog dialog = new PreferencesDialog(SwingUtilities.getWindowAncestor(menuBar));
		UiUtils.centerOnOwner(dialog);
		dialog.setVisible(true);
	}
}
