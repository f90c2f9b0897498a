/*
 * Reacts to audit changes by refreshing the merge frame's result. For peer review documents, it
 * also updates the peer review when a selected item needs review.
 */
package jaltalio;

import java.util.List;

import com.garravik.module.util.Pair;

class SelectionChangeListener implements AuditListener {
    final ReviewSource listener;
    final MergeFrame owner;

    SelectionChangeListener( MergeFrame owner, ReviewSource listener ) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onModelChanged( boolean selected, boolean checked ) {
        this.owner.refreshResult();
    }

    /**
     * Each selected entry must be a Pair whose first value is a DiffItem. The first one needing
     * review triggers a single peer review update and ends the loop, so ten such items still cause
     * one update. The listener given at construction must then be a PeerReviewSession.
     */
    @Override
    public void onItemsChanged( List selected, List reverted ) {
        this.owner.refreshResult();
        if( this.owner.document.isPeerReview() ) {
            for( Object selectedDiff : selected ) {
                if( ReviewChecks.needsReview( (DiffItem) ((Pair) selectedDiff).first )) {
                    PeerReviewActions.updatePeerReview( this.owner, (PeerReviewSession) this.listener );
                    return;
                }
            }
        }
    }
}
