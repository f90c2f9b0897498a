package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Confirms the chosen language and closes the language dialog.
 */
class LanguageOkListener implements ActionListener {
	private final LanguageDialog dialog;

	LanguageOkListener(LanguageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set before dispose, so it is already true when the dialog closes.
		dialog.confirmed = true;
		dialog.dispose();
	}
}
