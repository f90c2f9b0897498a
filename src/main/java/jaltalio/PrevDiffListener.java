package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Predicate;

/**
 * Selects the previous difference in the tree; see {@link NextDiffListener} for which items count.
 */
class PrevDiffListener implements ActionListener {

	final ViewPanel view;
	final Predicate<DiffItem> test;

	/**
	 * The constructor is chosen by the static type of the first argument: a MergeFrame steps over
	 * open changes, a ViewPanel over items pending execution.
	 */
	PrevDiffListener(MergeFrame frame, ViewPanel view) {
		this.view = view;
		this.test = NextDiffListener::isOpenChange;
	}

	PrevDiffListener(ViewPanel owner, ViewPanel view) {
		this.view = view;
		this.test = DiffItemPredicates::isPendingExecution;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		NextDiffListener.selectNext(view, false, test);
	}
}
