package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Shows the audit panel's help dialog.
 */
class HelpAction2 extends AbstractAction {

	final PanelActions actions;

	HelpAction2(PanelActions actions, String name, Icon icon) {
		super(name, icon);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		actions.owner.showHelp();
	}
}
