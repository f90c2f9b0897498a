package jaltalio;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * "View details" of the attribute popup menu: opens the value comparison of the one selected
 * attribute.
 */
class ViewDetailsAction extends AbstractAction {

	private final AttributePanel panel;
	private final List selection;

	ViewDetailsAction(AttributePopupMenu menu, String name, AttributePanel panel, List selection) {
		// The menu is not kept.
		super(name);
		this.panel = panel;
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the first selected attribute is shown, and the selection must not be empty.
		panel.showDetails(selection.get(0));
	}
}
