package jaltalio;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * File > Exit: closes the window of the menu bar the way its close button does, so the window
 * asks about unsaved work before the program ends.
 */
class ExitAction implements ActionListener {

	final JMenuBar menuBar;

	ExitAction(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Window window = SwingUtilities.getWindowAncestor(menuBar);
		// Null when the menu bar is not in a window; then nothing happens.
		if (window != null) {
			// A closing event, not dispose, lets the window's own close handling run.
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		}
	}
}
