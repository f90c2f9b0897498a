/*
 * Renders the four filter table columns: column 0 as a check box, column 1 as text with the
 * filter's description as its tooltip, column 2 as a localized kind label with an icon, and column
 * 3 as a localized mode label. Rows whose filter has a description get the panel background when
 * they are not selected.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Cell renderer for the filter table.
 * 
 */
/* package */class FilterCellRenderer extends DefaultTableCellRenderer {
	private final CheckBoxRenderer checkBoxRenderer = new CheckBoxRenderer(new JCheckBox());

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component rendererComponent;

		// Switches on the model index, so a column the user drags to a new position keeps its
		// renderer.
		switch (table.convertColumnIndexToModel(column)) {
		case 0:
			rendererComponent = checkBoxRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			break;

		case 1:
			rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if(table.getModel() instanceof FilterTableModel){
				FilterTableModel model = (FilterTableModel) table.getModel();
				// The view row is mapped to the model row because the table is sorted; using the
				// view index would read another row's filter.
				Filter2 f = model.getFilters().get(table.convertRowIndexToModel(row));
				// The tooltip is cleared when there is no description because one renderer
				// instance paints many cells and would otherwise keep the previous row's text.
				if (f.hasDescription())
					this.setToolTipText(model.getDescription(f));
				else
					this.setToolTipText(null);
			}
			break;

		case 2:
			rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof FilterKind) {
				FilterKind fk = (FilterKind) value;
				switch (fk) {
				case Attribute:
					this.setIcon(IconLoader.loadIcon("attr_filter_16.png", "attr_filter_dark_mode_16.png"));
					this.setText(LocalizedMessages.translateGlobal(MessageKey.filter_type_attribute));
					break;

				case Element:
					this.setIcon(IconLoader.loadIcon("element_filter_16.png", "element_filter_dark_mode_16.png"));
					this.setText(LocalizedMessages.translateGlobal(MessageKey.filter_type_element));
					break;

				}
			}
			break;

		case 3:
			rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof FilterMode) {
				FilterMode fm = (FilterMode) value;
				switch (fm) {
				case Include:
					this.setText(LocalizedMessages.translateGlobal(MessageKey.filter_mode_include));
					break;

				case Exclude:
					this.setText(LocalizedMessages.translateGlobal(MessageKey.filter_mode_exclude));
					break;
				}
			}
			break;

		default:
			rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			break;
		}

		// Only unselected cells are recoloured, so the selection colours from the delegate stay
		// visible; the colour is also applied to the check box in column 0.
		if(!isSelected && table.getModel() instanceof FilterTableModel){
			Filter2 fltr = ((FilterTableModel) table.getModel()).getFilters().get(table.convertRowIndexToModel(row));
			if(fltr.hasDescription())
				rendererComponent.setBackground(UIManager.getColor("Panel.background"));
			else
				rendererComponent.setBackground(UIManager.getColor("Table.background"));
		}
		return rendererComponent;
	}
}
