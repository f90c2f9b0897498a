package jaltalio;

/**
 * The kinds of block ports, with their index in a block's "Ports" attribute
 * [in, out, enable, trigger, state, lconn, rconn, ifaction, reset], and the directions of
 * Stateflow ports.
 */
public enum PortDirection {
	IN("in", 0),
	OUT("out", 1),
	ENABLE("enable", 2),
	TRIGGER("trigger", 3),
	STATE("state", 4),
	/**
	 * Indices 5 and 6 (lconn, rconn) have no constant, so fromName returns null for those names.
	 */
	IFACTION("ifaction", 7),
	RESET("reset", 8),
	/** A Stateflow input. */
	INPUT("input", -1),
	/** A Stateflow output. */
	OUTPUT("output", -1);

	private final String name;
	/** The index in the "Ports" attribute, or -1. */
	final int index;

	/**
	 * Stateflow directions use -1 because they have no place in the "Ports" attribute.
	 */
	PortDirection(String name, int index) {
		this.name = name;
		this.index = index;
	}

	/** The kind of port a port name such as "state" stands for, or null for a port number. */
	public static PortDirection fromName(String name) {
		// A null or unknown name also gives null; names are compared exactly, including case.
		for (PortDirection d : values()) {
			if (d.name.equals(name)) {
				return d;
			}
		}
		return null;
	}
}
