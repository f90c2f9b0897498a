package jaltalio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables Remove and Export while a preset is selected in the preset manager, and passes the
 * selection change on to the panel's selection listeners.
 */
class PresetListSelectionListener implements ListSelectionListener {
	private final PresetManagerPanel panel;

	PresetListSelectionListener(PresetManagerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// getSelectedRow is -1 when no row is selected.
		boolean selected = panel.presetTable.getSelectedRow() != -1;
		panel.removeButton.setEnabled(selected);
		panel.exportButton.setEnabled(selected);
		// Listeners get every event, including those with getValueIsAdjusting set during a drag.
		panel.fireSelectionChanged(e);
	}
}
