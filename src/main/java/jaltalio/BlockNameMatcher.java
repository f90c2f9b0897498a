package jaltalio;

/**
 * Tells plain blocks from masked blocks that only reuse a block type: a block matches when it has
 * no mask type or its mask type names its block type.
 */
public final class BlockNameMatcher {

	private BlockNameMatcher() {
	}

	public static boolean matches(String blockType, String maskType) {
		// A null or empty mask type counts as unmasked. Example: "Gain"/"Gain" matches,
		// "Gain"/"MyGain" does not.
		return maskType == null || maskType.isEmpty() || maskType.equals(blockType);
	}

	public static boolean matchesIgnoreCase(String blockType, String maskType) {
		return maskType == null || maskType.isEmpty() || maskType.equalsIgnoreCase(blockType);
	}
}
