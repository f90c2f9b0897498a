/*
 * Edits a filter-table cell as a check box driven by a toggle action, and tints the editor's
 * background according to whether the row's filter is locked.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;

class CheckBoxCellEditor extends ButtonCellEditor {
	AbstractAction toggleAction = new ToggleAction(this);
	final FilterPanelController panel;

	CheckBoxCellEditor(FilterPanelController panel) {
		{
			this.panel = panel;
		}
	}

	@Override
	protected AbstractButton createEditorComponent() {
		return new JCheckBox(toggleAction);
	}

	@Override
	public Component getTableCellEditorComponent(
		JTable table, Object value, boolean isSelected, int row, int column) {
		Component component =
			super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Tinting applies only to unselected rows of a FilterTableModel. The view row is converted
		// to a model row first, so a sorted table still picks the right filter. Locked filters get
		// the panel background; others get the table background.
		if (!isSelected && (table.getModel() instanceof FilterTableModel)) {
			FilterTableModel model = (FilterTableModel) table.getModel();
			row = table.convertRowIndexToModel(row);
			Filter2 fi = model.getFilters().get(row);
			if (fi.isLocked()) {
				component.setBackground(UIManager.getColor("Panel.background"));
			} else {
				component.setBackground(UIManager.getColor("Table.background"));
			}
		}
		return component;
	}
}
