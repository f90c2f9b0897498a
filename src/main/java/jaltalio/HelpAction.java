/*
 * Opens the help manual for the current locale when the action fires. If that locale's manual is
 * missing, it retries with the English manual, and if that is missing too, it shows an error
 * dialog instead of opening anything.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Opens the help manual for the current locale.
 *
 */
class HelpAction implements ActionListener {
	final MenuBarBase host;

	HelpAction(MenuBarBase host) {
		this.host = host;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		LocalizedMessages messages = LocalizedMessages.getInstance();
		openHelp(messages.getLocale());
	}

	void openHelp(Locale locale) {
		File manualFile = MenuBarBase.getManualFile(locale);
		// A null result and a path that is not a regular file, such as a directory, both fall back
		// to English; the second check treats the English file the same way before giving up.
		if (manualFile == null || !manualFile.isFile()) {
			MenuBarBase.LOG.warn("Unable to open help file for locale '" + locale.toString() + "'; falling back on English");
			manualFile = MenuBarBase.getManualFile(Locale.ENGLISH);
		}
		if (manualFile == null || !manualFile.isFile()) {
			ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.open_documentation_error), LocalizedMessages.translateGlobal(ComponentMessageKey.error));
		} else {
			UiUtils.openUri(manualFile.toURI());
		}
	}
}
