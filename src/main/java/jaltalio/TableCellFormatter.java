package jaltalio;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows each value as the text {@link #format(Object)} makes of it.
 */
public abstract class TableCellFormatter extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	protected abstract String format(Object value);

	@Override
	protected void setValue(Object value) {
		// The superclass gets the formatted text in place of the raw value.
		super.setValue(format(value));
	}
}
