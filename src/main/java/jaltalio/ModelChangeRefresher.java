package jaltalio;

import java.awt.EventQueue;

/**
 * Schedules a refresh of the merge frame on the event queue whenever the undo manager discards, undoes or redoes edits.
 */
class ModelChangeRefresher extends UndoListenerAdapter {
    final MergeFrame owner;

    ModelChangeRefresher( MergeFrame owner ) {
        this.owner = owner;
    }

    @Override
    public void onDiscardAll( MergeUndoManager undoManager ) {
        scheduleRefresh();
    }

    @Override
    public void afterUndo( MergeUndoManager undoManager, MergeEdit item ) {
        scheduleRefresh();
    }

    @Override
    public void afterRedo( MergeUndoManager undoManager, MergeEdit item ) {
        scheduleRefresh();
    }

    /**
     * The refresh (the frame and its Undo and Redo actions) is deferred to the event queue so it
     * runs after the undo manager has finished its own work.
     */
    private void scheduleRefresh() {
        EventQueue.invokeLater( () -> {
            owner.finishMerge( null );
            owner.refreshUndoRedo();
        } );
    }
}
