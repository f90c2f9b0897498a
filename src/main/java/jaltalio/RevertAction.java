package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Discards the audit panel's edits by reloading the records of its targets.
 */
class RevertAction extends AbstractAction {

	final PanelActions actions;

	RevertAction(PanelActions actions, String name) {
		super(name);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reloads from the records, dropping the panel's unsaved edits.
		actions.owner.refresh();
	}
}
