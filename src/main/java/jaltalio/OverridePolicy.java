package jaltalio;

/**
 * Decides how parameters that a compared model overrides are treated when element attributes
 * are collected for comparison.
 */
public class OverridePolicy {
	/**
	 * Fixed at construction; a policy never switches mode.
	 */
	private final OverridePolicyMode mode;

	public OverridePolicy(OverridePolicyMode mode) {
		this.mode = mode;
	}

	/**
	 * The mode the attribute collection applies to overridden parameters.
	 */
	public OverridePolicyMode getOverrides() {
		return mode;
	}
}
