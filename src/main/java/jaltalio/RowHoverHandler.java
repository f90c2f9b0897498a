package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Makes the editable cell under the mouse (the details button) live, so it reacts to the first
 * click; leaving it ends the edit.
 */
class RowHoverHandler extends MouseAdapter {

	@Override
	public void mouseMoved(MouseEvent e) {
		JTable table = (JTable) e.getComponent();
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		if (row >= 0 && column >= 0 && table.isCellEditable(row, column)) {
			// Starts an edit only when the cell changes, so moving within one cell keeps the
			// current editor.
			if (table.getEditingRow() != row || table.getEditingColumn() != column) {
				table.editCellAt(row, column);
			}
		} else if (table.isEditing()) {
			// Over a cell that cannot be edited, or outside the rows, a running edit is cancelled,
			// not committed.
			table.getCellEditor().cancelCellEditing();
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		JTable table = (JTable) e.getComponent();
		// Exit events also come while the point is still inside, when the mouse moves onto the
		// editor component; only a real exit cancels.
		if (table.isEditing() && !table.contains(e.getPoint())) {
			table.getCellEditor().cancelCellEditing();
		}
	}
}
