package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tells the selection highlighter which model pane the mouse is over.
 */
class PaneMouseListener extends MouseAdapter {
	final SelectionHighlighter highlighter;
	final DiffSide pane;

	PaneMouseListener(SelectionHighlighter highlighter, DiffSide pane) {
		this.highlighter = highlighter;
		this.pane = pane;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Entering a pane replaces any pending pane, and the selection is updated at once.
		highlighter.pendingSelection = pane;
		highlighter.updateSelection();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving clears it, so no pane is pending until the mouse enters one again.
		highlighter.pendingSelection = null;
		highlighter.updateSelection();
	}
}
