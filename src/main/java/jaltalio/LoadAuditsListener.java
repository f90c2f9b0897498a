package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Auditing menu's Load item: loads audit records from a file chosen by the user.
 */
class LoadAuditsListener implements ActionListener {

	final MergeFrame frame;

	/**
	 * The menu bar is not kept; only the frame is needed to load.
	 */
	LoadAuditsListener(MainMenuBar menuBar, MergeFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AuditUtils.loadAudits(frame);
	}
}
