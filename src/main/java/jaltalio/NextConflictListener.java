package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects the next conflict in the tree that is neither filtered nor resolved.
 */
class NextConflictListener implements ActionListener {

	final ViewPanel view;

	NextConflictListener(MergeFrame frame, ViewPanel view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// true: searches forward from the lead item.
		NextDiffListener.selectNext(view, true, NextConflictListener::isOpenConflict);
	}

	static boolean isOpenConflict(DiffItem item) {
		// Inactive items are the ones a filter hides; resolved conflicts need no more work.
		return item.isConflict() && !item.isInactive() && !item.isResolved();
	}
}
