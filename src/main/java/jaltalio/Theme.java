package jaltalio;

/**
 * The colour theme of the GUI; SYSTEM follows the Windows setting.
 */
public enum Theme {
	/**
	 * Declared order gives the ordinals: SYSTEM 0, LIGHT 1, DARK 2.
	 */
	SYSTEM, LIGHT, DARK
}
