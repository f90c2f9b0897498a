/*
 * Whenever the tag selection changes, the whole peer review state is updated through
 * PeerReviewActions for the owning frame and session; which tags were added or removed is ignored.
 */
package jaltalio;

import java.util.Collection;

/**
 * Updates the peer review when review tags change.
 */
class PeerReviewTagListener implements TagListener {
    final MergeFrame owner;
    final PeerReviewSession session;

    PeerReviewTagListener( MergeFrame owner, PeerReviewSession session ) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void onSelectionChanged( Collection added, Collection removed ) {
        PeerReviewActions.updatePeerReview(this.owner, this.session);
    }
}
