/*
 * Paints truth table cells on a styled text pane, taking the text and state from each DiffCell and
 * the state-to-color lookup from the owning DiffTableView. Borders are chosen per column so that
 * adjacent columns using this renderer join into one outline around a selected row. The outline
 * color comes from the shared settings, and cells from model column 3 on are centered.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Renders truth table cells with a background color taken from the cell's
 * compare state.
 */
class DiffCellRenderer2 extends JTextPane implements TableCellRenderer {
	final SimDiffSettings colors;

	final DiffTableView owner;

	DiffCellRenderer2(DiffTableView owner) {
		super();
		this.colors = SimDiffSettings.getInstance();
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused,
			int row, int column) {
		if (value instanceof DiffCell) {
			DiffCell cell = (DiffCell) value;
			ComparisonTableModel tableModel = (ComparisonTableModel) table.getModel();
			TableModelData data = tableModel.getData();
			// In a condition table, column 2 of the last row shows a localized prompt in place of
			// the cell text. column is a view index, and it matches the model index only because
			// DiffTableView turns off header reordering.
			if(data.getTableType().equals(TableType.CONDITION) && row == data.getRowCount() - 1 && column == 2){
				setText(LocalizedMessages.translateGlobal(MessageKey.specify_a_row_from_action_table));
			} else {
				setText(cell.getText());
			}
				
			final Color cellColor = owner.getCellColor(cell.getState());
			if (cellColor == null) {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			} else {
				setBackground(cellColor);
				setForeground(ThemeColors.contrastingColor(cellColor));
			}
		}

		// Unselected cells get empty borders of the same widths as the matte border, so the text
		// does not shift when a row is selected.
		if (isSelected) {
			setBorder(matteBorderFor(table, column, UiUtils
					.toColor(LegendColor.fromNameOrDefault(colors.attrDetailSelectionColor.getValue(), LegendColor.blue))));
		} else {
			setBorder(borderFor(table, column));
		}

		if (table.convertColumnIndexToModel(column) >= 3) {
			// Center table cells in condition columns
			StyledDocument doc = getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
			doc.setParagraphAttributes(0, doc.getLength(), center, false);
		}

		return this;
	}

	private Border borderFor(JTable table, int column) {
		// column == 0 is tested first, so column - 1 is never looked up out of range. For example,
		// column 1 next to the row-number column gets the left edge (2,2,2,0), and the last column
		// of a run gets (2,0,2,2).
		if (column == 0 || !hasRendererAt(table, column - 1)) {
			return BorderFactory.createEmptyBorder(2, 2, 2, 0);
		} else {
			if (column == table.getColumnCount() - 1 || !hasRendererAt(table, column + 1)) {
				return BorderFactory.createEmptyBorder(2, 0, 2, 2);
			} else {
				return BorderFactory.createEmptyBorder(2, 0, 2, 0);
			}
		}
	}

	private MatteBorder matteBorderFor(JTable table, int column, Color color) {
		if (column == 0 || !hasRendererAt(table, column - 1)) {
			return BorderFactory.createMatteBorder(2, 2, 2, 0, color);
		} else {
			if (column == table.getColumnCount() - 1 || !hasRendererAt(table, column + 1)) {
				return BorderFactory.createMatteBorder(2, 0, 2, 2, color);
			} else {
				return BorderFactory.createMatteBorder(2, 0, 2, 0, color);
			}
		}
	}

	private boolean hasRendererAt(JTable table, int column) {
		return table.getColumnModel().getColumn(column).getCellRenderer() instanceof DiffCellRenderer2;
	}

	/**
	 * The table only uses this component to paint cell images, so layout and repaint requests on
	 * it are dropped, as Swing's DefaultTableCellRenderer also does.
	 */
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

	@Override
	public void invalidate() {
	}
}
