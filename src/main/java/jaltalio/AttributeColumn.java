package jaltalio;

import javax.swing.JTable;

/**
 * The columns of the attribute tab, by model index: the attribute tree, then the left (target),
 * base and right (contributor) values, and the button that opens the value comparison.
 */
public enum AttributeColumn {
	/**
	 * Declared in model-index order, which of relies on.
	 */
	ATTR_TREE(0), TARGET_VALUE(1), BASE_VALUE(2), CONTRIB_VALUE(3), VIEW_DETAILS(4);

	public final int modelIndex;

	AttributeColumn(int modelIndex) {
		this.modelIndex = modelIndex;
	}

	/** The column's index in the table view, or -1 while it is not shown. */
	public int viewIndex(JTable table) {
		// Differs from modelIndex once the user moves columns.
		return table.convertColumnIndexToView(modelIndex);
	}

	/** The column with the model index. */
	public static AttributeColumn of(int modelIndex) {
		// An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return values()[modelIndex];
	}

	/** The number of model columns. */
	public static int count() {
		return values().length;
	}
}
