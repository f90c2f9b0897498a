package jaltalio;

import java.security.GeneralSecurityException;

/**
 * Reads licence keys (see {@link DecodedLicense} for their form).
 */
public final class KeyParser {

	private KeyParser() {
	}

	/**
	 * The format version of a key: the number before its first '-'.
	 */
	public static int getVersion(String key) throws LicenseException {
		// A null key, or one whose first '-' is at the start or missing, has no version.
		int dash = (key == null) ? -1 : key.indexOf('-');
		if (dash > 0) {
			try {
				// Trimmed, so " 5 -ABC" gives 5, while "-5" and "x-1" throw.
				return Integer.parseInt(key.substring(0, dash).trim());
			} catch (NumberFormatException e) {
				// Reported below.
			}
		}
		throw new LicenseException("Not a licence key: it has no format version");
	}

	/**
	 * Decodes the key and reads it as the given key class: {@link LicenseKeyV1} for version 4
	 * keys, {@link LicenseKeyV2} for version 5 keys.
	 */
	public static Object parse(Class type, String key) throws LicenseException {
		DecodedLicense decoded;
		try {
			decoded = DecodedLicense.decode(key);
		} catch (GeneralSecurityException e) {
			throw new LicenseException("Unable to decode licence key: " + e.getMessage(), e);
		}
		// The class must equal the one for the key's version; a version 4 key read as LicenseKeyV2
		// throws.
		if (type == LicenseKeyV1.class && decoded.getFormatVersion() == 4) {
			return new LicenseKeyV1(decoded);
		}
		if (type == LicenseKeyV2.class && decoded.getFormatVersion() == 5) {
			return new LicenseKeyV2(decoded);
		}
		throw new LicenseException("A version " + decoded.getFormatVersion() + " key cannot be read as " + type.getSimpleName());
	}
}
