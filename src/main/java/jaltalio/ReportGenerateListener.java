package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Confirms the report settings and closes the report dialog.
 */
class ReportGenerateListener implements ActionListener {
	private final ReportDialog dialog;

	ReportGenerateListener(ReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set before dispose, so code waiting on the closed dialog reads true.
		dialog.confirmed = true;
		dialog.dispose();
	}
}
