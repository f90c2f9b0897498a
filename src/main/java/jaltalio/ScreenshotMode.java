package jaltalio;

/**
 * Which screenshots the snapshot dialog shows and exports.
 */
public enum ScreenshotMode {
	LEFT, RIGHT, BOTH;

	/** The mode named by a selector button's action command, the constant's name. */
	public static ScreenshotMode fromCommand(String command) {
		// valueOf is case-sensitive. An unknown command throws IllegalArgumentException, and a
		// null one throws NullPointerException.
		return valueOf(command);
	}
}
