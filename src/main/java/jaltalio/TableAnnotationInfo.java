package jaltalio;

/**
 * The value of a table of a Stateflow truth table: its condition or action table. Values compare
 * by their text, one line per row with the cells separated by tabs.
 */
public class TableAnnotationInfo extends AnnotationInfo {
	private final TableModelData data;

	public TableAnnotationInfo(TableModelData data) {
		this.data = data;
	}

	/** An empty table of the given kind, for a version that lacks the table. */
	public static TableAnnotationInfo createEmpty(TableType kind) {
		// The table has no headers and no rows, so its text is "".
		return new TableAnnotationInfo(new TableModelData(kind, new String[0], new String[0][]));
	}

	/** Whether this is a condition or an action table. */
	public TableType getKind() {
		return data.getTableType();
	}

	public TableModelData getTableData() {
		return data;
	}

	@Override
	public String getText() {
		return tableText(data);
	}

	/** The cells of a table, one line per row with the cells separated by tabs. */
	static String tableText(TableModelData data) {
		StringBuilder sb = new StringBuilder();
		// The column count comes from the headers, so each row must hold at least that many cells.
		// Two rows "a","b" and "c","d" give "a\tb\nc\td".
		for (int row = 0; row < data.getRowCount(); row++) {
			if (row > 0) {
				sb.append('\n');
			}
			for (int column = 0; column < data.getColumnCount(); column++) {
				if (column > 0) {
					sb.append('\t');
				}
				sb.append(data.getValueAt(row, column));
			}
		}
		return sb.toString();
	}
}
