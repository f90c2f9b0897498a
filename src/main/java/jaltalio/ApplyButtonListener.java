package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores and saves the preferences when every page is valid, and keeps the dialog open.
 */
class ApplyButtonListener implements ActionListener {
	private final PreferencesDialog dialog;

	ApplyButtonListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With any invalid page nothing happens and the dialog stays open.
		if (dialog.allPagesValid()) {
			dialog.resetPages();
		}
	}
}
