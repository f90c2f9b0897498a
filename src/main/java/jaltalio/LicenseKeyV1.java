package jaltalio;

/**
 * A format version 4 key, which holds its credentials as they are.
 */
public class LicenseKeyV1 extends LicenseKey {

	LicenseKeyV1(DecodedLicense decoded) {
		super(decoded);
	}

	@Override
	protected boolean matches(String stored, String credential) {
		// Exact, case-sensitive comparison with the credential as stored.
		return stored.equals(credential);
	}
}
