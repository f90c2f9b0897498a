package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Applies the audit panel's edits to the records of its targets.
 */
class ApplyAction2 extends AbstractAction {

	final PanelActions actions;

	ApplyAction2(PanelActions actions, String name) {
		super(name);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not used; saving is left to the panel's owner.
		actions.owner.save();
	}
}
