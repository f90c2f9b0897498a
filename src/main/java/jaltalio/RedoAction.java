/*
 * Swing action that redoes the last undone merge edit and highlights that edit's target element,
 * then finishes the merge and raises the frame.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

class RedoAction extends AbstractAction
{
	final MergeFrame owner;

	RedoAction(MergeFrame owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		MergeUndoManager undoManager = MergeSession.getInstance().getIdTable();
		if (!undoManager.canRedo())
		{
			// With nothing to redo, it returns before touching the frame.
			return;
		}
		try
		{
			undoManager.redo();
			owner.highlightElement(undoManager.getLastEdit().getTargetElement());
		}
		catch (RedoFailedException ex)
		{
			owner.showUndoRedoError(ex);
		}
		// Runs after a successful redo and after a shown redo error alike, so the frame is
		// refreshed either way.
		owner.finishMerge((List)null);
		owner.toFront();
	}
}
