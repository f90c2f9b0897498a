package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects the previous conflict in the tree that is neither filtered nor resolved.
 */
class PrevConflictListener implements ActionListener {

	final ViewPanel view;

	PrevConflictListener(MergeFrame frame, ViewPanel view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The false flag gives the backward direction that makes this the previous-conflict
		// action.
		NextDiffListener.selectNext(view, false, NextConflictListener::isOpenConflict);
	}
}
