package jaltalio;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selects in the other table of a value comparison dialog the row that matches the row selected
 * in this one: the row the mapping gives, or else the row with the same index.
 */
class SelectionSyncListener implements ListSelectionListener {

	private final JTable source;
	private final JTable target;
	private final Map<Integer, Integer> mapping;

	SelectionSyncListener(ComparePanel owner, JTable source, JTable target, Map<Integer, Integer> mapping) {
		this.source = source;
		this.target = target;
		this.mapping = mapping;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		int row = source.getSelectedRow();
		// Waits for the final event of a drag, and ignores a cleared selection.
		if (e.getValueIsAdjusting() || row < 0) {
			return;
		}
		// Keys are source row indices as getSelectedRow returns them.
		Integer mapped = mapping.get(row);
		int targetRow = mapped != null ? mapped : row;
		// A row past the end of the target is ignored. Selecting only when the row differs keeps
		// two tables that sync each other from calling back and forth.
		if (targetRow < target.getRowCount() && target.getSelectedRow() != targetRow) {
			target.setRowSelectionInterval(targetRow, targetRow);
			target.scrollRectToVisible(target.getCellRect(targetRow, 0, true));
		}
	}
}
