package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reads the selected MATLAB installations again.
 */
class RefreshMatlabListener implements ActionListener {
	private final MatlabPathPanel panel;

	RefreshMatlabListener(MatlabPathPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int[] rows = panel.pathTable.getSelectedRows();
		int[] indices = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// The table may be sorted or filtered, so view rows are mapped to model indices before
			// the paths are looked up.
			indices[i] = panel.pathTable.convertRowIndexToModel(rows[i]);
		}
		panel.runWithProgress(indices, panel.getPaths());
	}
}
