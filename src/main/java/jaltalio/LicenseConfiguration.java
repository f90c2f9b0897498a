package jaltalio;

import java.util.Set;

/**
 * The values that set up a licence of one configuration type: the key and e-mail address of a
 * licence key; the server, port, product, network subtype and e-mail address of a licence server.
 */
public abstract class LicenseConfiguration {

	/** The licence key text (String). */
	public static final LicenseConfigurationKey licenseKeyKey = new LicenseConfigurationKey("licenseKey");

	/** The licensed user's e-mail address (String). */
	public static final LicenseConfigurationKey emailKey = new LicenseConfigurationKey("email");

	/** The licence server's address (String). */
	public static final LicenseConfigurationKey serverAddressKey = new LicenseConfigurationKey("serverAddress");

	/** The licence server's port (Integer). */
	public static final LicenseConfigurationKey serverPortKey = new LicenseConfigurationKey("serverPort");

	/** The licensed product (Product). */
	public static final LicenseConfigurationKey productKey = new LicenseConfigurationKey("product");

	/** The kind of server licence (LicenseType). */
	public static final LicenseConfigurationKey networkSubtypeKey = new LicenseConfigurationKey("networkSubtype");

	public abstract LicenseConfigType getType();

	/**
	 * The keys that have a value.
	 */
	public abstract Set getKeys();

	/**
	 * Subclasses supply the value here; getValue only passes it through, so a missing key gives
	 * whatever this returns.
	 */
	protected abstract Object readValue(LicenseConfigurationKey key);

	/**
	 * The value of the key, or null.
	 */
	public Object getValue(LicenseConfigurationKey key) {
		return readValue(key);
	}

	/**
	 * LicenseConfigurationKey does not override equals, so only the same key instance matches; use
	 * the shared constants above.
	 */
	public boolean hasKey(LicenseConfigurationKey key) {
		return getKeys().contains(key);
	}
}
