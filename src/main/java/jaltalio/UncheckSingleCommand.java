package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Marks the items selected in the tree as not reviewed.
 */
class UncheckSingleCommand extends AbstractAction {

	final MergeFrame owner;

	UncheckSingleCommand(MergeFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ReviewAction.reviewSelection(owner, false, false);
	}
}
