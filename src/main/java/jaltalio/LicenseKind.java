package jaltalio;

/**
 * The kind of a licence: trial, named user, node locked, or one of the licence server kinds. The
 * id is the number a licence key gives for it.
 */
public enum LicenseKind {
	TRIAL(0),
	NAMED_USER(1),
	NODE_LOCKED_OL(2),
	NETWORK_FLOAT(3),
	NETWORK_NAMED_USER(4),
	NETWORK_NODE_LOCKED(5),
	NETWORK_CONCURRENT_NU(6),
	NETWORK_CONCURRENT_NL(7);

	/**
	 * fromId relies on each id being unique.
	 */
	public final int id;

	LicenseKind(int id) {
		this.id = id;
	}

	/**
	 * The kind with the id, or null.
	 */
	public static LicenseKind fromId(int id) {
		// An unknown id gives null, so callers must check the result.
		for (LicenseKind kind : values()) {
			if (kind.id == id) {
				return kind;
			}
		}
		return null;
	}
}
