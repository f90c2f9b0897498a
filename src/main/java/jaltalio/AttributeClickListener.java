package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Shows the context menu of the attribute tab for the selected rows.
 */
class AttributeClickListener extends MouseAdapter {

	final AttributePanel owner;

	AttributeClickListener(AttributePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both press and release are checked, since Swing raises the popup trigger on either, by
		// platform.
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		JTable table = (JTable) e.getComponent();
		int row = table.rowAtPoint(e.getPoint());
		// A right-click outside the selection selects just that row; inside it, the selection is
		// kept.
		if (row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
		List selection = new ArrayList();
		for (int selected : table.getSelectedRows()) {
			// View rows are converted to model rows, since the table may be sorted.
			selection.add(table.getModel().getValueAt(table.convertRowIndexToModel(selected), 0));
		}
		// A click on no row with nothing selected shows no menu.
		if (!selection.isEmpty()) {
			new AttributePopupMenu(owner, selection, owner.pageModel.getDocument().isReadOnly())
					.show(table, e.getX(), e.getY());
		}
	}
}
