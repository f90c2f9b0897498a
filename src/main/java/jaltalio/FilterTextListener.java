/*
 * Copies edits in the filter-details text area into the table model's description for the selected
 * filter. It then marks the panel dirty, which enables Apply and Revert.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class FilterTextListener extends DocumentAdapter {
	final FilterPanelController panel;

	FilterTextListener(FilterPanelController panel) {
		super();
		{
			this.panel = panel;
		}
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		if (!panel.updating) // ignore changes made while the details are refreshed
		{
			int row = panel.editor.filterTable.getSelectedRow();
			row = panel.editor.filterTable.convertRowIndexToModel(row);
			if (row >= 0) {
				Filter2 filter = panel.editor.filterTableModel.getFilters().get(row);
				panel.editor.filterTableModel.setDescription(filter.getName(), panel.editor.filterSet.getText());
				panel.markDirty();
			}
		}
	}
}
