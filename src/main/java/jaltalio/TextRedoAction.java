package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redoes the last undone edit of a text component managed by an UndoRedoManager.
 */
class TextRedoAction extends AbstractAction {
	private final UndoRedoManager manager;

	TextRedoAction(UndoRedoManager manager, String name) {
		super(name);
		this.manager = manager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Throws CannotRedoException when there is nothing to redo; the action states are
		// refreshed afterwards.
		manager.undoManager.redo();
		manager.updateActionStates();
	}
}
