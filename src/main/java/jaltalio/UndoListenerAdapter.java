package jaltalio;

/**
 * Adaptor class that implements all of UndoListener interface methods with no-ops.
 */
public abstract class UndoListenerAdapter implements UndoListener {
	/**
	 * @see jaltalio.UndoListener#afterRedo
	 */
	@Override
	public void afterRedo(MergeUndoManager m, MergeEdit e) {
	}

	/**
	 * @see jaltalio.UndoListener#afterUndo
	 */
	@Override
	public void afterUndo(MergeUndoManager m, MergeEdit e) {
	}

	/**
	 * @see jaltalio.UndoListener#onDiscardAll
	 */
	@Override
	public void onDiscardAll(MergeUndoManager m) {
	}

	/**
	 * @see jaltalio.UndoListener#beforeRedo
	 */
	@Override
	public void beforeRedo(MergeUndoManager m, MergeEdit e) {
	}

	/**
	 * @see jaltalio.UndoListener#beforeUndo
	 */
	@Override
	public void beforeUndo(MergeUndoManager m, MergeEdit e) {
	}
}
