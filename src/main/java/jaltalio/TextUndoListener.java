package jaltalio;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Records each edit of a text component's document in its UndoRedoManager.
 */
class TextUndoListener implements UndoableEditListener {
	private final UndoRedoManager manager;

	TextUndoListener(UndoRedoManager manager) {
		this.manager = manager;
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		manager.undoManager.addEdit(e.getEdit());
		// A new edit drops any edits that could still be redone, so both actions' states are
		// refreshed.
		manager.updateActionStates();
	}
}
