package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the value comparison of an attribute on a double click on its row, in two-way and
 * three-way comparisons alike.
 */
class DetailsClickListener extends MouseAdapter {

	final AttributePanel owner;

	DetailsClickListener(AttributePanel owner, boolean threeWay) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a double click counts; a third click reports 3 and does nothing.
		if (e.getClickCount() == 2) {
			owner.showDetails(owner.getSelectedValue());
		}
	}
}
