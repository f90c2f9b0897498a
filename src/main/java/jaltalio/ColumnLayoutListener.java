package jaltalio;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Lays out the columns of a comparison table: every column keeps its preferred width, and the
 * width the viewport has to spare is shared equally by the columns from {@code first} to
 * {@code last}. It lays out again when columns are added, removed or resized.
 */
class ColumnLayoutListener implements TableColumnModelListener {

	private final JTable table;
	private final int first;
	private final int last;
	/**
	 * Guards against reentry. setWidth fires column margin events, which call refresh again while
	 * a layout is already running.
	 */
	private boolean busy;

	ColumnLayoutListener(JTable table, int first, int last) {
		this.table = table;
		this.first = first;
		this.last = last;
	}

	/** Lays out the columns for the current viewport width. */
	void refresh() {
		if (busy) {
			return;
		}
		busy = true;
		try {
			int count = table.getColumnCount();
			int total = 0;
			for (int i = 0; i < count; i++) {
				int width = table.getColumnModel().getColumn(i).getPreferredWidth();
				table.getColumnModel().getColumn(i).setWidth(width);
				total += width;
			}
			// Clamps last to the existing columns. When there are no more than first columns, no
			// column gets extra width.
			int end = Math.min(last, count - 1);
			// Without a parent the spare width is zero or negative, so only the preferred widths
			// apply.
			int spare = (table.getParent() == null ? 0 : table.getParent().getWidth()) - total;
			if (spare > 0 && first <= end) {
				// Example: 100 spare pixels over columns 1 to 3 give 33 each, and the remaining 1
				// pixel is left unassigned.
				int share = spare / (end - first + 1);
				for (int i = first; i <= end; i++) {
					int width = table.getColumnModel().getColumn(i).getPreferredWidth() + share;
					table.getColumnModel().getColumn(i).setWidth(width);
				}
			}
			table.revalidate();
			table.repaint();
		} finally {
			// Clears the guard even if the layout throws, so later events can lay out again.
			busy = false;
		}
	}

	@Override
	public void columnAdded(TableColumnModelEvent e) {
		refresh();
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e) {
		refresh();
	}

	@Override
	public void columnMoved(TableColumnModelEvent e) {
		refresh();
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {
		refresh();
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {
		table.repaint();
	}
}
