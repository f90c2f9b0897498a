package jaltalio;

import java.awt.event.ActionEvent;

/**
 * The button of the attribute tab's details column: opens the value comparison of the row.
 */
class DetailsCellEditor extends ViewDetailsCellEditor {

	DetailsCellEditor(AttributePanel owner) {
		super(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The button cell leaves edit mode before the comparison opens.
		fireEditingStopped();
		controller.showDetails(controller.getSelectedValue());
	}
}
