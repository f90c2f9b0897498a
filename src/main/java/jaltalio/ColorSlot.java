package jaltalio;

/**
 * A Simulink highlight scheme (the HiliteType of hilite_system and HiliteAncestorsData); its text
 * is the name MATLAB knows it by.
 */
public enum ColorSlot {
	none("none"),
	/**
	 * The constant cannot be named default because that is a Java keyword. Its text carries the
	 * MATLAB name instead.
	 */
	standard("default"),
	find("find"),
	unique("unique"),
	different("different"),
	user1("user1"),
	user2("user2"),
	user3("user3"),
	user4("user4"),
	user5("user5"),
	fade("fade"),
	error("error");

	private final String hiliteType;

	ColorSlot(String hiliteType) {
		this.hiliteType = hiliteType;
	}

	@Override
	public String toString() {
		return hiliteType;
	}
}
