package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Clears the subsystem of a subsystem panel.
 */
class ClearSubsystemAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final SubsystemActions actions;

	ClearSubsystemAction(SubsystemActions actions) {
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Delegates to the panel that owns these actions, which decides what clearing its
		// subsystem means.
		actions.owner.clearField();
	}
}
