package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Collapses the info panel to a narrow strip with a button that expands it again.
 */
class CollapseAction extends AbstractAction {

	final InfoPanel owner;

	CollapseAction(InfoPanel owner, String name, Icon icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The true flag asks for the collapsed state, and the event is handed on unchanged.
		owner.setCollapsed(e, true);
	}
}
