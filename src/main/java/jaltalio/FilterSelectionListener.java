package jaltalio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the buttons and details of the filter editor when another filter row is selected.
 */
class FilterSelectionListener implements ListSelectionListener {

	final FilterPanelController owner;

	FilterSelectionListener(FilterPanelController owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events while the selection is being dragged are skipped, so the buttons
		// update once per change.
		if (!e.getValueIsAdjusting()) {
			owner.updateButtons();
		}
	}
}
