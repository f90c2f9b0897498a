package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Renders the snapshot and copies it to the clipboard.
 */
class CopySnapshotListener implements ActionListener {
	final SnapshotDialog dialog;

	CopySnapshotListener(SnapshotDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Rendering and copying both happen inside takeSnapshot, on the event dispatch thread.
		dialog.takeSnapshot();
	}
}
