/*
 * Allows editing only in model column 0, and only while filters are enabled. View columns are
 * mapped to model columns, so reordering the columns keeps the same one editable.
 */
package jaltalio;

import javax.swing.JTable;

class ColumnZeroEditPolicy extends TableCellPolicy {
	@Override
	protected boolean isCellEditable(JTable table, int r, int c) {
		if (FiltersEditorDialog.isFiltersEnabled()) {
			// Only the first model column is editable
			int modelColumn = table.convertColumnIndexToModel(c);
			switch (modelColumn) {
			case 0:
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}
	}
}
