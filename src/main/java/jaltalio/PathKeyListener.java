package jaltalio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the report path again after each key typed in the path editor.
 */
class PathKeyListener extends KeyAdapter {
	private final ReportFilePanel owner;

	PathKeyListener(ReportFilePanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Runs on every key release, including keys that change no text.
		owner.updateStatus();
	}
}
