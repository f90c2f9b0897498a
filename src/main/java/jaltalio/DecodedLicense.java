package jaltalio;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.garravik.product.simmerge.AppUtils;

/**
 * A licence key taken apart into its format version and its fields.
 * <p>
 * A key is three groups joined by '-': the format version in decimal, the fields as a JSON object
 * in URL-safe Base64, and the vendor's signature of the first two groups, also in URL-safe Base64.
 * A key is decoded only once its signature is verified.
 */
public final class DecodedLicense {

	private final int formatVersion;
	private final JSONObject fields;

	private DecodedLicense(int formatVersion, JSONObject fields) {
		this.formatVersion = formatVersion;
		this.fields = fields;
	}

	public static DecodedLicense decode(String key) throws GeneralSecurityException {
		// A null key becomes zero groups and fails the count check like any malformed key. split
		// drops trailing empty strings, so "1-abc-" has only two groups.
		String[] groups = (key == null) ? new String[0] : key.trim().split("-");
		if (groups.length != 3) {
			throw new GeneralSecurityException("A licence key has three groups");
		}
		int version;
		JSONObject fields;
		byte[] signature;
		// NumberFormatException and Base64 decoding errors are both IllegalArgumentExceptions. An
		// empty middle group decodes to an empty string, which JSONObject rejects.
		try {
			version = Integer.parseInt(groups[0]);
			fields = new JSONObject(new String(Base64.getUrlDecoder().decode(groups[1]), StandardCharsets.UTF_8));
			signature = Base64.getUrlDecoder().decode(groups[2]);
		} catch (IllegalArgumentException | JSONException e) {
			throw new GeneralSecurityException("Malformed licence key", e);
		}
		// The signed bytes are the first two groups exactly as typed, joined by '-'. Nothing is
		// constructed until this passes.
		verify((groups[0] + "-" + groups[1]).getBytes(StandardCharsets.UTF_8), signature);
		return new DecodedLicense(version, fields);
	}

	/**
	 * The vendor's public key that verifies the signature is not part of these sources, so no
	 * signature can be verified and every key is refused.
	 */
	private static void verify(byte[] signed, byte[] signature) throws SignatureException {
		throw new SignatureException("The key that verifies licence key signatures is not part of this build");
	}

	public int getFormatVersion() {
		return formatVersion;
	}

	JSONObject fields() {
		return fields;
	}

	/**
	 * A date field, given as a YYYYMMDD number, or null if the key has none.
	 */
	Date getDate(String name) {
		// A field that is present but not a number makes getInt throw a JSONException.
		return fields.has(name) ? AppUtils.parseDate(fields.getInt(name)) : null;
	}
}
