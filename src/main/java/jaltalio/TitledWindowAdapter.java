package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a {@link TitledWindow} counts as pressing its Done button: the done listeners are told.
 */
class TitledWindowAdapter extends WindowAdapter {
	private final TitledWindow window;

	TitledWindowAdapter(TitledWindow window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The event has no command string, so listeners cannot tell a close from the Done button
		// by it.
		window.fireDone(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, null));
	}
}
