package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Auditing menu's Save item: saves the audit records to a file chosen by the user.
 */
class SaveAuditsListener implements ActionListener {

	final MergeFrame frame;

	SaveAuditsListener(MainMenuBar menuBar, MergeFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Saving goes through AuditUtils with this frame.
		AuditUtils.saveAudits(frame);
	}
}
