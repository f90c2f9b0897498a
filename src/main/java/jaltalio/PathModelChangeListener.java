package jaltalio;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Reports a change of the MATLAB installations table to the panel's change listeners.
 */
class PathModelChangeListener implements TableModelListener {
	private final MatlabPathPanel panel;

	PathModelChangeListener(MatlabPathPanel panel) {
		this.panel = panel;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Any table change, whether an insert, update or delete, is passed on as one change event.
		panel.fireChangeEvent();
	}
}
