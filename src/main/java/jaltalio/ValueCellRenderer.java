/*
 * Renders DiffCell values as a text pane. The background comes from the owning panel's color
 * lookup, with a contrasting foreground; when the lookup returns nothing, the table's own colors
 * are used. Each run of adjacent value columns is treated as one block. A selected row gets a
 * colored outline around the block, and an unselected row gets the same edges as padding.
 */
package jaltalio;

import static jaltalio.UiUtils.toColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

class ValueCellRenderer extends JTextPane implements TableCellRenderer {
	final SimDiffSettings settings = SimDiffSettings.getInstance();
	final DiffTablePanel owner;

	ValueCellRenderer(DiffTablePanel owner) {
		super();

		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		if (value instanceof DiffCell) {
			DiffCell cell = (DiffCell) value;

			setText(cell.getText());

			Color backgroundColor = owner.colorFor(cell.getColor());

			if (backgroundColor == null) {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			} else {
				setBackground(backgroundColor);
				setForeground(ThemeColors.foregroundFor(backgroundColor));
			}
		}

		// The selection color is read from the settings on every render, with LegendColor.blue as
		// the fallback.
		if (isSelected) {
			setBorder(matteBorder(table, column,
					toColor(LegendColor.fromNameOrDefault((String) settings.attrDetailSelectionColor.getValue(),
							LegendColor.blue))));
		} else {
			setBorder(paddingBorder(table, column));
		}

		return this;
	}

	// Adjacent value cells share their inner edges, so only the outer edges get a border.
	private Border paddingBorder(JTable table, int column) {
		// Column 0 and the last column are tested first, so hasValueRenderer never indexes outside
		// the column model. For example, column 1, beside the row-number column, gets a left edge,
		// the final column gets a right edge, and the rest get only top and bottom.
		if (column == 0 || !hasValueRenderer(table, column - 1)) {
			return BorderFactory.createEmptyBorder(2, 2, 2, 0);
		} else if (column == table.getColumnCount() - 1 || !hasValueRenderer(table, column + 1)) {
			return BorderFactory.createEmptyBorder(2, 0, 2, 2);
		} else {
			return BorderFactory.createEmptyBorder(2, 0, 2, 0);
		}
	}

	private MatteBorder matteBorder(JTable table, int column, Color color) {
		if (column == 0 || !hasValueRenderer(table, column - 1)) {
			return BorderFactory.createMatteBorder(2, 2, 2, 0, color);
		} else if (column == table.getColumnCount() - 1 || !hasValueRenderer(table, column + 1)) {
			return BorderFactory.createMatteBorder(2, 0, 2, 2, color);
		} else {
			return BorderFactory.createMatteBorder(2, 0, 2, 0, color);
		}
	}

	private boolean hasValueRenderer(JTable table, int column) {
		return table.getColumnModel().getColumn(column).getCellRenderer() instanceof ValueCellRenderer;
	}

	/**
	 * These calls are no-ops because the component is only stamped onto the table, so layout and
	 * repaint work would only cost time.
	 */
	@Override
	public void invalidate() {
	}

	@Override
	public void validate() {
	}

	@Override
	public void revalidate() {
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	@Override
	public void repaint(Rectangle r) {
	}

	@Override
	public void repaint() {
	}
}
