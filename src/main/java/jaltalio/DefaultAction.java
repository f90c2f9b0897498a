package jaltalio;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Opens the preferences on the auditing page.
 */
class DefaultAction extends AbstractAction {

	final PanelActions actions;

	DefaultAction(PanelActions actions, String name, Icon icon) {
		super(name, icon);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The preferences dialog is given the window that holds this panel.
		Window window = SwingUtilities.getWindowAncestor(actions.owner.getContent());
		AuditUtils.showPreferences(window);
	}
}
