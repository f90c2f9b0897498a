package jaltalio;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the snapshot dialog out again when the user resizes it, so the screenshots scale to the
 * new size.
 */
class DialogResizeListener extends ComponentAdapter {
	final SnapshotDialog dialog;

	DialogResizeListener(SnapshotDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// validate lays the content out at the new size. repaint then draws the screenshots scaled
		// to it.
		dialog.validate();
		dialog.repaint();
	}
}
