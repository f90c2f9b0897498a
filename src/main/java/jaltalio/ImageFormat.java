package jaltalio;

/**
 * The image format MATLAB prints a screenshot in.
 */
public enum ImageFormat {
	/**
	 * Extensions are lower case and carry no dot.
	 */
	SVG("svg"),
	PNG("png");

	private final String extension;

	ImageFormat(String extension) {
		this.extension = extension;
	}

	/** The file extension, without the dot. */
	public String getExtension() {
		return extension;
	}
}
