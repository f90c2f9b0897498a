/*
 * Deletes every selected preset from the model and then selects a nearby remaining row.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

class RemovePresetListener implements ActionListener {

	final PresetManagerPanel panel;

	RemovePresetListener(final PresetManagerPanel panel) { this.panel = panel; }

	@Override
	public void actionPerformed(final ActionEvent e) {
		int[] selectedRows = panel.presetTable.getSelectedRows();

		if (selectedRows.length > 0) {
			// Selection is cleared first, since the rows it names are about to be removed.
			panel.presetTable.clearSelection();
			Arrays.sort(selectedRows); // for iterating back to front
			// Removing from the highest view row down keeps the lower view rows, which are
			// converted later, still valid.
			for (int i = selectedRows.length - 1; i >= 0; --i) {
				int modelRow = panel.presetTable.convertRowIndexToModel(selectedRows[i]);
				panel.tableModel.removePreset(modelRow);
			}
			// update selection
			if (panel.tableModel.getRowCount() > 0) {
				// For example, removing view rows 3 and 4 from five rows leaves three, so min(3,
				// 2) selects the new last row, 2.
				int row = Math.min(selectedRows[0], panel.tableModel.getRowCount() - 1);
				panel.presetTable.setRowSelectionInterval(row, row);
			}
		}
	}
}
