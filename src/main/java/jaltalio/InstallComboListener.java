package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reports a newly chosen default installation to the panel's change listeners.
 */
class InstallComboListener implements ActionListener {
	private final MatlabPathPanel panel;

	InstallComboListener(MatlabPathPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every action of the combo, including a selection, is reported as a change of the panel.
		panel.fireChangeEvent();
	}
}
