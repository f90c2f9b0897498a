package jaltalio;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws table headers with the given renderer and shows the column name as tooltip.
 */
class HeaderRenderer implements TableCellRenderer {
	private final TableCellRenderer delegate;

	HeaderRenderer(TableCellRenderer delegate) {
		this.delegate = delegate;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// A renderer that is not a JComponent is returned without a tooltip.
		if (c instanceof JComponent) {
			((JComponent) c).setToolTipText(value == null ? null : value.toString());
		}
		return c;
	}
}
