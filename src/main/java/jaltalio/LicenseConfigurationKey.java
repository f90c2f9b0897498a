package jaltalio;

/**
 * Names one value of a {@link LicenseConfiguration}.
 */
public final class LicenseConfigurationKey {

	/**
	 * There is no equals or hashCode, so keys compare by identity and two keys with one name
	 * differ.
	 */
	private final String name;

	public LicenseConfigurationKey(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
