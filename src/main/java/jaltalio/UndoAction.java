/*
 * Undoes the last merge edit when the session's undo manager allows it. It then highlights the
 * target element of the manager's last edit, refreshes the frame through finishMerge and brings
 * the frame to the front.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction {
    final MergeFrame owner;

    UndoAction( MergeFrame owner, String caption ) {
        super( caption );
        this.owner = owner;
    }

    /**
     * With nothing to undo, the action does nothing. An UndoFailedException is shown to the user,
     * while any other exception is only logged; in both cases finishMerge and toFront still run.
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
        MergeUndoManager undoManager = MergeSession.getInstance().getIdTable();
        undoManager.setGraphicsConfig( this.owner.getGraphicsConfiguration() );
        if( undoManager.canUndo() ) {
            try {
                undoManager.undo();
                owner.highlightElement( undoManager.getLastEdit().getTargetElement() );
            } catch (UndoFailedException ex) {
                this.owner.showUndoRedoError( ex );
            } catch( Exception ex ) {
                MergeFrame.logger.error( "", ex );
            }
            this.owner.finishMerge( null );
            this.owner.toFront();
        }
    }
}
