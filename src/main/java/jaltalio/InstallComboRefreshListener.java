package jaltalio;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Refills the default installation combo when the installations change.
 */
class InstallComboRefreshListener implements TableModelListener {
	private final MatlabPathPanel panel;

	InstallComboRefreshListener(MatlabPathPanel panel) {
		this.panel = panel;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Any table change, whatever rows it covers, refills the whole combo.
		panel.refreshInstallCombo();
	}
}
