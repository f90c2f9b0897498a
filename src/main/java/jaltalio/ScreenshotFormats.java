package jaltalio;

/**
 * Checks screenshot format names given on the command line.
 */
public final class ScreenshotFormats {

	private ScreenshotFormats() {
	}

	public static boolean isSupported(String name) {
		// True for svg and png in any case; false for null and for any other name.
		return ScreenshotFormat.parse(name) != null;
	}
}
