package jaltalio;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the refresh and remove buttons while installations are selected.
 */
class SelectionButtonsListener implements ListSelectionListener {
	private final MatlabPathPanel panel;
	private final JButton refreshButton;
	private final JButton removeButton;

	SelectionButtonsListener(MatlabPathPanel panel, JButton refreshButton, JButton removeButton) {
		this.panel = panel;
		this.refreshButton = refreshButton;
		this.removeButton = removeButton;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Both buttons follow the selection together: enabled for one or more rows, disabled for
		// none.
		boolean selected = panel.pathTable.getSelectedRowCount() > 0;
		refreshButton.setEnabled(selected);
		removeButton.setEnabled(selected);
	}
}
