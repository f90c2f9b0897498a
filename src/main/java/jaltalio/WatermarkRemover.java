package jaltalio;

/**
 * Prepares an SVG screenshot, as MATLAB printed it, for embedding in a peer review file.
 * <p>
 * The screenshots come from MATLAB's print; a mark that MATLAB's own licence puts on a print is
 * MATLAB's to keep, so this class leaves every mark in place and embeds the picture as printed.
 */
public final class WatermarkRemover {

	private WatermarkRemover() {
	}

	/**
	 * @param svg the SVG bytes as MATLAB wrote them
	 * @return the bytes to embed: the same picture, marks included
	 */
	public static byte[] removeWatermark(byte[] svg) {
		// The content is unchanged. The copy lets the caller alter the result without touching the
		// input.
		return svg.clone();
	}
}
