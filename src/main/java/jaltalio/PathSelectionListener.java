package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks the report path again when a path is chosen in the combo box.
 */
class PathSelectionListener implements ActionListener {
	private final ReportFilePanel owner;

	PathSelectionListener(ReportFilePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on each action event of the combo box; it is the same check as after a key.
		owner.updateStatus();
	}
}
