package jaltalio;

/**
 * The value of a block's port specification table (the "PortSpecificationStruct" parameter): one
 * row per port or argument. Values compare by their text, one line per row with the cells
 * separated by tabs.
 */
public class PortSpecTableValue extends AnnotationInfo {
	private final TableModelData table;

	public PortSpecTableValue(TableModelData table) {
		this.table = table;
	}

	/** An empty table, for a version that lacks the parameter. */
	public static PortSpecTableValue empty() {
		// Zero columns and zero rows, so its text compares equal only to other empty tables.
		return new PortSpecTableValue(new TableModelData(null, new String[0], new String[0][]));
	}

	public TableModelData getTable() {
		return table;
	}

	/** Same as {@link #getTable()}. */
	public TableModelData getTableModel() {
		return table;
	}

	@Override
	public String getText() {
		// Equality of values rests on this text, so two tables with the same cell texts compare
		// equal.
		return TableAnnotationInfo.tableText(table);
	}
}
