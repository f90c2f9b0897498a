package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Auditing menu's Clear item: removes all audit records after confirmation.
 */
class ClearAuditsListener implements ActionListener {

	final MergeFrame frame;

	ClearAuditsListener(MainMenuBar menuBar, MergeFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// AuditUtils.clearAudits handles the confirmation as well as the removal.
		AuditUtils.clearAudits(frame);
	}
}
