package jaltalio;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A format version 5 key, which holds the SHA-256 hashes (hex) of its credentials.
 */
public class LicenseKeyV2 extends LicenseKey {

	LicenseKeyV2(DecodedLicense decoded) {
		super(decoded);
	}

	@Override
	protected boolean matches(String stored, String credential) {
		try {
			// The credential is hashed as UTF-8; another charset would give other hashes.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(credential.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Two lowercase hex digits per byte, e.g. byte 0x0a gives "0a"; 64 characters in
				// all.
				hex.append(String.format("%02x", b));
			}
			// Case-insensitive, so hashes stored in upper-case hex match too.
			return stored.equalsIgnoreCase(hex.toString());
		} catch (NoSuchAlgorithmException e) {
			// Every JVM provides SHA-256.
			throw new IllegalStateException(e);
		}
	}
}
