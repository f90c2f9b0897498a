package jaltalio;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the row number column of a compared table. A row that moved also shows the number it
 * has in the other table, for example "3 (5)".
 */
class RowNumberRenderer extends DefaultTableCellRenderer {

	private final Map<Integer, Integer> moved;

	RowNumberRenderer(Map<Integer, Integer> moved) {
		this.moved = moved;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Keys are rows of this table, values rows of the other table, both zero-based.
		Integer other = moved.get(row);
		String text = String.valueOf(row + 1);
		// A row mapped to itself shows no second number; row 2 mapped to 4 shows "3 (5)".
		if (other != null && other != row) {
			text += " (" + (other + 1) + ")";
		}
		// The value passed in is ignored, and the row number text is shown instead.
		return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
	}
}
