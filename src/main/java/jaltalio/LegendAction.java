package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Toolbar action that shows or hides the legend through the legend's own toggle action.
 */
class LegendAction extends AbstractAction {

	private final Action toggle;

	LegendAction(Action toggle, String name, Icon icon) {
		super(name, icon);
		this.toggle = toggle;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Passes the event on unchanged, so this action and the toggle switch the same legend
		// state.
		toggle.actionPerformed(e);
	}
}
