package jaltalio;

/**
 * The file format of the report screenshots, as the settings and the -screenshotFormat option
 * name it.
 */
public enum ScreenshotFormat {
	SVG("svg"),
	PNG("png");

	private final String format;

	ScreenshotFormat(String format) {
		this.format = format;
	}

	/** The name of the format, which is also its file extension. */
	public String getFormat() {
		return format;
	}

	/** The format of the name, in any case; null for a name that is none. */
	public static ScreenshotFormat parse(String name) {
		// Matching ignores case, so "Svg" gives SVG. A null name matches no constant and gives
		// null.
		for (ScreenshotFormat f : values()) {
			if (f.format.equalsIgnoreCase(name)) {
				return f;
			}
		}
		return null;
	}
}
