package jaltalio;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a Boolean cell as a centred check box.
 */
class CheckBoxRenderer implements TableCellRenderer {

	private final JCheckBox checkBox;

	CheckBoxRenderer(JCheckBox checkBox) {
		this.checkBox = checkBox;
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Only Boolean.TRUE checks the box. Null or any other value leaves it unchecked.
		checkBox.setSelected(Boolean.TRUE.equals(value));
		checkBox.setOpaque(true);
		// Opaque, so the background set below is actually painted.
		checkBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		checkBox.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return checkBox;
	}
}
