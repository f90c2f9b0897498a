package jaltalio;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a compared table: the row number in column 0, then the cells of the table with
 * their changes.
 */
public class ComparisonTableModel extends AbstractTableModel {

	private final TableModelData data;

	public ComparisonTableModel(TableModelData data) {
		this.data = data;
	}

	public TableModelData getData() {
		return data;
	}

	@Override
	public int getRowCount() {
		return data.getRowCount();
	}

	@Override
	public int getColumnCount() {
		// One column more than the data, because column 0 holds the row number.
		return data.getColumnCount() + 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Row numbers are shown from 1, and data columns shift by one: table column 3 reads data
		// column 2.
		return column == 0 ? Integer.valueOf(row + 1) : data.getCellDiff(row, column - 1);
	}
}
