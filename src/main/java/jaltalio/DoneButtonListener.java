package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Done button of a {@link TitledWindow}: passes the press on to the window's done listeners.
 */
class DoneButtonListener implements ActionListener {
	private final TitledWindow window;

	DoneButtonListener(TitledWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The button's own event is handed to the window to pass on.
		window.fireDone(e);
	}
}
