package jaltalio;

/**
 * The content of a table value, such as a table of a Stateflow truth table: its column headers and
 * its cells, each with how it changed in the comparison.
 */
public class TableModelData {
	private final TableType type;
	private final String[] headers;
	private final DiffCell[][] cells;

	public TableModelData(TableType type, String[] headers, String[][] values) {
		this.type = type;
		// The headers array is kept as given and handed out again by the getters.
		this.headers = headers;
		this.cells = new DiffCell[values.length][];
		// Each row keeps its own length. The column count comes only from the headers.
		for (int i = 0; i < values.length; i++) {
			cells[i] = new DiffCell[values[i].length];
			for (int j = 0; j < values[i].length; j++) {
				cells[i][j] = new DiffCell(values[i][j]);
			}
		}
	}

	public TableType getTableType() {
		return type;
	}

	public String[] getHeaders() {
		return headers;
	}

	public String[] getColumnNames() {
		return headers;
	}

	public int getRowCount() {
		return cells.length;
	}

	public int getColumnCount() {
		return headers.length;
	}

	public String getValueAt(int row, int column) {
		return cells[row][column].getText();
	}

	public DiffCell getCellDiff(int row, int column) {
		return cells[row][column];
	}
}
