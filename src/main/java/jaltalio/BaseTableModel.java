package jaltalio;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a {@link TableData}; subclasses give the column headers for the keys.
 */
public abstract class BaseTableModel extends AbstractTableModel {

	private final TableData data;

	/**
	 * The panel argument is not kept. Only the data backs the model.
	 */
	protected BaseTableModel(BaseDiffPanel panel, TableData data) {
		this.data = data;
	}

	public TableData getData() {
		return data;
	}

	/** The header of the column with the given key. */
	protected abstract String localizeKey(String key);

	@Override
	public int getRowCount() {
		return data.rowCount();
	}

	@Override
	public int getColumnCount() {
		// The count covers every key, including those the panel later removes from the view.
		return data.getKeys().size();
	}

	@Override
	public String getColumnName(int column) {
		return localizeKey(data.getKeys().get(column));
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Returns the cell object itself, not a display string.
		return data.row(row).cell(column);
	}
}
