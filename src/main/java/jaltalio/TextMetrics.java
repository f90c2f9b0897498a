package jaltalio;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Measures text as a word-wrapping text area shows it.
 */
public final class TextMetrics {

	private TextMetrics() {
	}

	/** The height the text takes when wrapped at the width in the font. */
	public static int measureHeight(String text, int width, Font font) {
		JTextArea area = new JTextArea(text);
		area.setFont(font);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// A fixed width makes the preferred height follow the wrapped lines; Short.MAX_VALUE
		// leaves the height open.
		area.setSize(width, Short.MAX_VALUE);
		return area.getPreferredSize().height;
	}
}
