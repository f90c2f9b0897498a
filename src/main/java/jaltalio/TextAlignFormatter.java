package jaltalio;

import java.util.Collection;

/**
 * Pads texts with trailing spaces to the length of the longest of a set, so that what follows them
 * lines up in one column of a monospaced text.
 */
class TextAlignFormatter {
	private int width;

	/**
	 * Sets the texts whose longest length is the width that {@link #format(String)} pads to.
	 */
	void setTexts(Collection<String> texts) {
		// Reset first, so an empty collection gives width 0 and no padding.
		width = 0;
		for (String text : texts) {
			width = Math.max(width, text.length());
		}
	}

	String format(String text) {
		StringBuilder padded = new StringBuilder(text);
		// Texts at least as long as the width are returned unchanged; with width 5, "ab" becomes
		// "ab   ".
		while (padded.length() < width) {
			padded.append(' ');
		}
		return padded.toString();
	}
}
