/*
 * After each undo or redo, writes the edit to the owning frame's log panel, tagged UNDO or REDO so
 * the log shows which direction ran.
 */
package jaltalio;

class UndoRedoAdapter extends UndoListenerAdapter
{
	final MergeFrame owner;

	UndoRedoAdapter(MergeFrame owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void afterUndo(MergeUndoManager undoManager, MergeEdit undoEdit)
	{
		owner.logPanel.logEdit(undoEdit, ExecutionMode.UNDO);
	}

	@Override
	public void afterRedo(MergeUndoManager undoManager, MergeEdit redoEdit)
	{
		owner.logPanel.logEdit(redoEdit, ExecutionMode.REDO);
	}
}
