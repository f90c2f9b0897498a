package jaltalio;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell's text, and the whole text as tooltip for cells too narrow for it.
 */
class TextCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The superclass sets the text, colours and selection look on this one shared component.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Null clears the tooltip, so one left from a cell rendered earlier is not shown.
		setToolTipText(value == null ? null : value.toString());
		return this;
	}
}
