package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Acts on the installations selected in the MATLAB installations table.
 */
abstract class SelectionAction implements ActionListener {

	private final MatlabPathPanel panel;

	SelectionAction(MatlabPathPanel panel) {
		this.panel = panel;
	}

	/** Does nothing when no row is selected. */
	@Override
	public void actionPerformed(ActionEvent e) {
		int[] rows = panel.pathTable.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		int[] indices = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Selected rows are view indices, which differ from model rows under sorting or
			// filtering, so they are converted here. The result follows view order and need not be
			// ascending.
			indices[i] = panel.pathTable.convertRowIndexToModel(rows[i]);
		}
		removeSelectedItems(indices);
	}

	/** @param indices the selected rows as indices of the table model */
	protected abstract void removeSelectedItems(int[] indices);
}
