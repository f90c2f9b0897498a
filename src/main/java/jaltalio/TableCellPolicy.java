package jaltalio;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A mouse listener for a table that lets the cells its policy calls editable be edited with one
 * click, and shows a hand cursor over them.
 */
public abstract class TableCellPolicy extends MouseAdapter {

	/**
	 * Tells whether the cell at the given view row and column can be edited.
	 */
	protected abstract boolean isCellEditable(JTable table, int r, int c);

	@Override
	public void mouseClicked(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		// A click while some cell is being edited starts no new edit, so an open editor is not
		// restarted.
		if (row >= 0 && column >= 0 && isCellEditable(table, row, column) && !table.isEditing()) {
			table.editCellAt(row, column, e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		// rowAtPoint and columnAtPoint return -1 outside the cells, and the cursor then goes back
		// to the default.
		boolean editable = row >= 0 && column >= 0 && isCellEditable(table, row, column);
		table.setCursor(editable ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
	}
}
