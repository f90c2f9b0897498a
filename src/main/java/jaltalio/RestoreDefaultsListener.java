package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the default values on every page; they are stored by OK or Apply.
 */
class RestoreDefaultsListener implements ActionListener {
	private final PreferencesDialog dialog;

	RestoreDefaultsListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.restoreDefaults();
		// Marks the pages changed so that OK or Apply stores the defaults just shown.
		dialog.markPagesChanged();
	}
}
