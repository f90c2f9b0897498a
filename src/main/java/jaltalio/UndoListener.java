package jaltalio;

/**
 * Listener interface for undo events on a merge model.
 */
public interface UndoListener {
	/** Finish processing of undo action */
	public void afterUndo(MergeUndoManager m, MergeEdit e);

	/** Finish processing of redo operation */
	public void afterRedo(MergeUndoManager m, MergeEdit e);

	/** called when edits have been added or discarded */
	public void onDiscardAll(MergeUndoManager m);

	/** called before attempting to redo an action */
	public void beforeRedo(MergeUndoManager m, MergeEdit e);

	/** called before attempting to undo an action */
	public void beforeUndo(MergeUndoManager m, MergeEdit e);
}
