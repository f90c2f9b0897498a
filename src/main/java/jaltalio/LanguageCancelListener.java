package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the language dialog without a choice.
 */
class LanguageCancelListener implements ActionListener {
	private final LanguageDialog dialog;

	LanguageCancelListener(LanguageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Leaves confirmed untouched, unlike the OK listener.
		dialog.dispose();
	}
}
