package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the report dialog without generating a report.
 */
class ReportCancelListener implements ActionListener {
	private final ReportDialog dialog;

	ReportCancelListener(ReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unlike Generate, this leaves the confirmed flag unset.
		dialog.dispose();
	}
}
