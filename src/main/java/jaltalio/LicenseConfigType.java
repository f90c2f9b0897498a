package jaltalio;

/**
 * How the licence is configured: by a licence key, or by a licence server.
 */
public enum LicenseConfigType {
	/**
	 * Exactly one of isKeyBased and isNetworkBased is true for each constant.
	 */
	LICENSE_KEY,
	NETWORK;

	public boolean isKeyBased() {
		return this == LICENSE_KEY;
	}

	public boolean isNetworkBased() {
		return this == NETWORK;
	}
}
