package jaltalio;

import java.awt.Color;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Shows the autodetect button in red while no MATLAB installation is listed.
 */
class PathTableListener implements TableModelListener {
	private final MatlabPathPanel panel;

	PathTableListener(MatlabPathPanel panel) {
		this.panel = panel;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Checked on every table change, so the colour returns to the default as soon as one row
		// exists.
		panel.autodetectButton.setBackground(panel.pathModel.getRowCount() == 0 ? Color.RED : panel.defaultButtonColor);
	}
}
