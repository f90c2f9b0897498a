package jaltalio;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor showing a toggle button for a Boolean cell; subclasses make the button.
 */
abstract class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

	private AbstractButton button;

	protected abstract AbstractButton createEditorComponent();

	@Override
	public Object getCellEditorValue() {
		// The button exists only after the first getTableCellEditorComponent call, so this must
		// not be called before it.
		return button.isSelected();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The button is made once, on first use, and reused for every cell.
		if (button == null) {
			button = createEditorComponent();
			button.setHorizontalAlignment(SwingConstants.CENTER);
			// Opaque, so the background set below is painted.
			button.setOpaque(true);
		}
		// A null or non-Boolean value shows as unchecked.
		button.setSelected(Boolean.TRUE.equals(value));
		button.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return button;
	}
}
