package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Empties the audit panel's fields.
 */
class ClearAction extends AbstractAction {

	final PanelActions actions;

	ClearAction(PanelActions actions, String name) {
		super(name);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Delegates to the audit panel that owns these actions.
		actions.owner.clearFields();
	}
}
