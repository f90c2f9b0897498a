package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undoes the last edit of a text component managed by an UndoRedoManager.
 */
class TextUndoAction extends AbstractAction {
	private final UndoRedoManager manager;

	TextUndoAction(UndoRedoManager manager, String name) {
		super(name);
		this.manager = manager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Throws CannotUndoException when there is nothing to undo; the action states are
		// refreshed afterwards.
		manager.undoManager.undo();
		manager.updateActionStates();
	}
}
