package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Marks the items selected in the tree and everything below them as not reviewed.
 */
class UncheckRecursiveCommand extends AbstractAction {

	final MergeFrame owner;

	UncheckRecursiveCommand(MergeFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ReviewAction.reviewSelection(owner, false, true);
	}
}
