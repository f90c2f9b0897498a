package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * Help > About: shows the about dialog.
 */
class AboutAction implements ActionListener {

	final JMenuBar menuBar;

	AboutAction(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The window that holds the menu bar owns the dialog and is the window it is centred on.
		AboutDialog dialog = new AboutDialog(SwingUtilities.getWindowAncestor(menuBar));
		UiUtils.centerOnOwner(dialog);
		dialog.setVisible(true);
	}
}
