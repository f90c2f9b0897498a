package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;

/**
 * Run when the user cancels a licence request: gives back whatever the licence server granted,
 * then accepts the dialog, which ends the program.
 */
class LicenseRequestTask implements Runnable {

	final LicenseRequestDialog dialog;

	LicenseRequestTask(LicenseRequestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Release comes first, so the granted licence is given back before the dialog ends the
		// program.
		OLicense.getInstance().release();
		dialog.accept();
	}
}
