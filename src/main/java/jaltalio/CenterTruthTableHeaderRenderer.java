package jaltalio;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a decision column header of a truth table: the header's own label, centered, or a
 * centered text for any other header value.
 */
class CenterTruthTableHeaderRenderer extends DefaultTableCellRenderer {


	CenterTruthTableHeaderRenderer(DiffTableView owner) {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A label header is returned as the component itself, so it is centered here; the
		// renderer's own alignment does not reach it.
		if (value instanceof JLabel) {
			((JLabel) value).setHorizontalAlignment(SwingConstants.CENTER);
			return (JLabel) value;
		}
		// Any other value uses this renderer, centered by the constructor.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
