package jaltalio;

/**
 * The kinds of entry and exit points of Stateflow states: the ports of an atomic subchart and the
 * junctions inside it that they lead to.
 */
public enum PortKind {
	EntryPort,
	ExitPort,
	EntryJunction,
	ExitJunction;

	/** The kind written in a "type" attribute, such as "ENTRY_PORT", or null. */
	public static PortKind forType(String type) {
		// Needed because a switch on a null String throws NullPointerException.
		if (type == null) {
			return null;
		}
		// Matching is exact and case-sensitive; any other text gives null.
		switch (type) {
		case "ENTRY_PORT":
			return EntryPort;
		case "EXIT_PORT":
			return ExitPort;
		case "ENTRY_JUNCTION":
			return EntryJunction;
		case "EXIT_JUNCTION":
			return ExitJunction;
		default:
			return null;
		}
	}
}
