package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Selects the next difference in the tree. Created by the window, it goes to the next change
 * that is neither filtered nor resolved; created by the tree view, to the next pending merge
 * action.
 */
class NextDiffListener implements ActionListener {

	final ViewPanel view;
	final Predicate<DiffItem> test;

	/**
	 * Overloads differ only in the first parameter: a MergeFrame picks the open-change test, a
	 * ViewPanel picks the pending-merge test.
	 */
	NextDiffListener(MergeFrame frame, ViewPanel view) {
		this(view, NextDiffListener::isOpenChange);
	}

	NextDiffListener(ViewPanel owner, ViewPanel view) {
		this(view, DiffItemPredicates::isPendingExecution);
	}

	private NextDiffListener(ViewPanel view, Predicate<DiffItem> test) {
		this.view = view;
		this.test = test;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		selectNext(view, true, test);
	}

	/** A change that is not filtered out and not resolved by a merge. */
	static boolean isOpenChange(DiffItem item) {
		return DiffItemPredicates.isChanged(item) && !item.isInactive() && !item.isResolved();
	}

	/**
	 * Selects the first item after (or before) the lead item, in the order the tree shows them,
	 * that passes the test. Nothing changes when there is none.
	 */
	static void selectNext(ViewPanel view, boolean forward, Predicate<? super DiffItem> test) {
		DiffTreeModel model = view.getTreeModel();
		DiffItem root = model == null ? null : model.getRootItem();
		if (root == null) {
			return;
		}
		List<DiffItem> items = new ArrayList<>();
		collect(model, root, items);
		// Items are in pre-order, parent before children, which is the order the tree shows them.
		int index = items.indexOf(view.getLeadNode());
		int step = forward ? 1 : -1;
		// With no lead item in the list, the search starts before the first item going forward and
		// after the last going back.
		if (index < 0) {
			index = forward ? -1 : items.size();
		}
		// Stops at either end without wrapping around.
		for (int i = index + step; i >= 0 && i < items.size(); i += step) {
			if (test.test(items.get(i))) {
				view.selectNode(items.get(i));
				return;
			}
		}
	}

	private static void collect(DiffTreeModel model, DiffItem item, List<DiffItem> items) {
		// Walks the model, so every child is collected whether or not its node is expanded.
		items.add(item);
		for (int i = 0, n = model.getChildCount(item); i < n; i++) {
			collect(model, (DiffItem) model.getChild(item, i), items);
		}
	}
}
