package jaltalio;

import java.security.GeneralSecurityException;

import com.garravik.product.simmerge.LicenseManager;

/**
 * The locale a licence is issued for. Only licence keys name one (the "locale" field); a licence
 * server licence has none.
 */
public final class LicenseLocale {

	private LicenseLocale() {
	}

	/**
	 * Whether the active licence key is issued for Japanese ("ja").
	 */
	public static boolean isJapanese() {
		LicenseConfiguration config = LicenseManager.getInstance().getActiveConfiguration();
		// A licence server configuration names no locale, and no configuration at all is not
		// Japanese.
		if (config == null || !config.getType().isKeyBased()) {
			return false;
		}
		try {
			// The key is decoded again on each call; a key that fails to decode counts as not
			// Japanese.
			DecodedLicense decoded = DecodedLicense.decode((String) config.getValue(LicenseConfiguration.licenseKeyKey));
			return "ja".equals(decoded.fields().optString("locale"));
		} catch (GeneralSecurityException e) {
			return false;
		}
	}
}
