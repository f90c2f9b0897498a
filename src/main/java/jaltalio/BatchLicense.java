package jaltalio;

import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Licence check of the batch command line. It cannot show the setup dialog, so it reports on the
 * console what is wrong and gives up.
 */
public class BatchLicense extends LicenseCheck {

	public BatchLicense() {
		// The licence is taken from the configuration that is active when this check is built.
		super(createLicense(LicenseManager.getInstance().getActiveConfiguration()));
	}

	/**
	 * Reports that no licence is set up.
	 */
	@Override
	public boolean runSetup() {
		ErrorDialogs.reportError(LocalizedMessages.translateGlobal(MessageKey.msg_batch_mode_license_missing),
				LocalizedMessages.translateGlobal(MessageKey.title_batch_mode_license_missing));
		// Always false: this mode cannot set a licence up.
		return false;
	}

	/**
	 * Reports the failure.
	 */
	@Override
	public boolean confirmSetup(String title, String message) {
		// The title and message are reported as given, without asking the user.
		ErrorDialogs.reportError(message, title);
		return false;
	}
}
