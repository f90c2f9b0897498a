package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Marks the items selected in the tree as reviewed.
 */
class CheckSingleCommand extends AbstractAction {

	final MergeFrame owner;

	CheckSingleCommand(MergeFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Acts on the owner frame's tree selection as it stands when the action fires.
		ReviewAction.reviewSelection(owner, true, false);
	}
}
