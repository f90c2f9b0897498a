package jaltalio;

import com.garravik.product.simmerge.Edition;

/**
 * Remembers in license.ini which edition and lock type the licence server last granted.
 */
final class LockStore {

	private LockStore() {
	}

	static void store(int lockType, Edition edition) {
		LicenseConfig config = LicenseConfig.getInstance();
		// Stored as the edition, ":" and the lock type, e.g. lock type 2 gives a value ending
		// ":2".
		config.licenseLastWarningKey.setValue(edition + ":" + lockType);
		config.save();
	}
}
