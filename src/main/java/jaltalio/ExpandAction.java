package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Expands a collapsed info panel.
 */
class ExpandAction extends AbstractAction {

	final InfoPanel owner;

	ExpandAction(InfoPanel owner, String name, Icon icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// false requests the expanded state; the event is passed along to setCollapsed.
		owner.setCollapsed(e, false);
	}
}
