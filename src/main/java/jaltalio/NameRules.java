package jaltalio;

import java.util.Map;

/**
 * Tells names a user gave to blocks from the names Simulink gives new blocks: the default name of
 * the block type followed by an optional number, such as "Gain1" or "In2".
 */
public final class NameRules {
	/** Default names that differ from the block type. */
	private static final Map<String, String> DEFAULT_NAMES = Map.of("Inport", "In", "Outport", "Out",
			"SubSystem", "Subsystem");

	private NameRules() {
	}

	/** The name without the number Simulink appends, such as "Gain" for "Gain12". */
	public static String normalize(String name) {
		int end = name.length();
		// Strips trailing digits only: "Gain12" gives "Gain", and "12" gives an empty base.
		while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
			end--;
		}
		return name.substring(0, end);
	}

	/** Whether the name is one a user gave rather than a default name of the block type. */
	public static boolean isNamed(String name, String blockType) {
		String base = normalize(name);
		// The block type matches in any case, but its other default name only exactly; a type
		// without one looks up null, which matches no name.
		return !(base.equalsIgnoreCase(blockType) || base.equals(DEFAULT_NAMES.get(blockType)));
	}

	public static boolean isUnique(String name, String blockType) {
		return isNamed(name, blockType);
	}
}
