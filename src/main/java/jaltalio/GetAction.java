package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Fills the audit panel's user and time stamp fields with the current user and time.
 */
class GetAction extends AbstractAction {

	final PanelActions actions;

	GetAction(PanelActions actions, String name) {
		super(name);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		actions.owner.fillUser(true);
		actions.owner.fillTimestamp(true);
	}
}
