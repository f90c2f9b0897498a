package jaltalio;

import java.util.Map;

/**
 * A table built row by row. The cells of the first row are header cells.
 */
public class Table extends HtmlElement {
	private HtmlElement row;
	/** Cells per row; 0 leaves the rows open, otherwise a full row starts the next one. */
	private int columns;

	public Table() {
		super("table");
	}

	/**
	 * Starts a new row; the next cells go into it.
	 */
	public void newRow() {
		row = new HtmlElement("tr");
		addChild(row);
	}

	/** Same as {@link #newRow()}. */
	public void addRow() {
		newRow();
	}

	public void addCell(DiffPart content) {
		addCell(content, Map.of());
	}

	/**
	 * Adds a cell with the given attributes to the current row, starting a row if there is none or
	 * the current one is full.
	 */
	public void addCell(DiffPart content, Map<?, ?> attributes) {
		// With columns at 0, cells go into the current row until newRow is called.
		if (row == null || (columns > 0 && row.children.size() >= columns)) {
			newRow();
		}
		// The table holds a single row only while its first row is being filled, so only that row
		// gets header cells.
		HtmlElement cell = new HtmlElement(children.size() == 1 ? "th" : "td");
		cell.setAttributes(attributes);
		cell.addChild(content);
		row.addChild(cell);
	}

	public void setBorder(int border) {
		setAttribute("border", Integer.toString(border));
	}

	public void setCellSpacing(int spacing) {
		setAttribute("cellspacing", Integer.toString(spacing));
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}
}
