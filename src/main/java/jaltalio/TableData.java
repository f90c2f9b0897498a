package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a table in a value comparison dialog: the keys of its columns and its rows of
 * cells.
 */
public class TableData {

	private final List<String> keys;
	private final List<Row> rows = new ArrayList<>();

	public TableData(List<String> keys) {
		// The list is copied, so later changes to the caller's list do not move the columns.
		this.keys = new ArrayList<>(keys);
	}

	/** The column keys, in column order. */
	public List<String> getKeys() {
		return keys;
	}

	public int rowCount() {
		return rows.size();
	}

	public Row row(int index) {
		return rows.get(index);
	}

	/** Adds a row with one cell per column. */
	public void addRow(List<DiffCell> cells) {
		// The number of cells is not checked against the number of keys.
		rows.add(new Row(cells));
	}

	/** A row of a {@link TableData}. */
	public static class Row {

		private final List<DiffCell> cells;

		Row(List<DiffCell> cells) {
			// The cells are copied, as the keys are.
			this.cells = new ArrayList<>(cells);
		}

		public DiffCell cell(int column) {
			return cells.get(column);
		}
	}
}
