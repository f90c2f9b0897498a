package jaltalio;

import java.util.Date;

/**
 * The fields of a version 1 licence key.
 */
final class LicenseFields {

	private LicenseFields() {
	}

	static int getProductCode(DecodedLicense decoded) {
		// A missing product field reads as 0, not as an error; isWellFormed tells the two apart.
		return decoded.fields().optInt("product", 0);
	}

	static boolean isTrial(DecodedLicense decoded) {
		return decoded.fields().optBoolean("trial", false);
	}

	static Date getExpirationDate(DecodedLicense decoded) {
		return decoded.getDate("expires");
	}

	static Date getMaintenanceDate(DecodedLicense decoded) {
		return decoded.getDate("maintenance");
	}

	/**
	 * When the key was issued, in milliseconds, or 0.
	 */
	static long getIssueTime(DecodedLicense decoded) {
		// 0 stands for a missing issue time.
		return decoded.fields().optLong("issued", 0);
	}

	/**
	 * The maintenance date in milliseconds, or 0.
	 */
	static long getMaintenanceTime(DecodedLicense decoded) {
		Date date = getMaintenanceDate(decoded);
		return (date == null) ? 0 : date.getTime();
	}

	/**
	 * The hash of the user the key is issued to.
	 */
	static int getUserHash(DecodedLicense decoded) {
		return decoded.fields().optInt("user", 0);
	}

	/**
	 * The user hash of a licence user and e-mail address.
	 */
	static int computeUserHash(String licenseUser, String email) {
		// Joined with ";" so that ("ab", "c") and ("a", "bc") hash different texts: "ab;c" and
		// "a;bc".
		return (licenseUser + ";" + email).hashCode();
	}

	/**
	 * A version 1 key names its product and when it was issued.
	 */
	static boolean isWellFormed(DecodedLicense decoded) {
		return decoded.fields().has("product") && decoded.fields().has("issued");
	}
}
