package jaltalio;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Shows a peer review again with the new filtering when the filters of its session change.
 */
class ModelLoadListener implements FilterListener {

	final MergeFrame owner;
	final PeerReviewSession document;

	ModelLoadListener(MergeFrame owner, PeerReviewSession document) {
		this.owner = owner;
		this.document = document;
	}

	@Override
	public void onFilterNamesChanged(List names) {
		// Reloads only while the window is shown and still holds this session, so a closed or
		// replaced window is left alone.
		if (owner.isDisplayable() && owner.getDocument() == document) {
			// The tree is reloaded later on the event dispatch thread, where Swing components are
			// meant to be used.
			SwingUtilities.invokeLater(() -> {
				owner.getTreePanel().reloadTree();
				owner.finishMerge(null);
			});
		}
	}
}
