package jaltalio;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Reclassifies a file comparison when filters change, so the window shows the new filtering and
 * the new number of differences.
 */
class FilterChangeListener implements FilterListener {

	final MergeFrame owner;

	FilterChangeListener(MergeFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onFilterNamesChanged(List names) {
		// The change is ignored for a window that is no longer displayable and for a comparison
		// that is not a file comparison.
		if (owner.isDisplayable() && owner.getDocument().isFileComparison()) {
			// Runs later on the event thread. The count is updated after reclassifying so it
			// reflects the new filtering.
			SwingUtilities.invokeLater(() -> {
				owner.reclassify();
				owner.updateDifferenceStatus();
			});
		}
	}
}
