package jaltalio;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Font helpers for labels and other components, based on the look and feel's label font.
 */
public final class Labels {
	private static Font baseFont;

	private Labels() {
	}

	/**
	 * Reads the base font from the look and feel; called once it is set.
	 */
	public static void init() {
		// Once set, the base font is not read again unless init is called, so init must follow a
		// look and feel change.
		baseFont = UIManager.getFont("Label.font");
		if (baseFont == null) {
			// Used when the look and feel has no "Label.font".
			baseFont = new JLabel().getFont();
		}
	}

	public static Font getBaseFont() {
		if (baseFont == null) {
			init();
		}
		return baseFont;
	}

	public static Font defaultFont() {
		return getBaseFont();
	}

	public static String getFontFamily() {
		return getBaseFont().getFamily();
	}

	/**
	 * Gives the component its font in the given style (Font.BOLD, Font.ITALIC, Font.PLAIN).
	 */
	public static void setFontStyle(JComponent component, int style) {
		// An int argument selects deriveFont(int style), which keeps the size, not the float size
		// overload.
		component.setFont(component.getFont().deriveFont(style));
	}

	public static void applyStyle(JComponent component, int style) {
		setFontStyle(component, style);
	}

	/**
	 * Adds the given style to the component's font style.
	 */
	public static void addStyle(JComponent component, int style) {
		// ORed in, so existing style bits stay; adding Font.PLAIN (0) changes nothing.
		setFontStyle(component, component.getFont().getStyle() | style);
	}

	public static void setStyleAndSize(JComponent component, int style, float size) {
		component.setFont(component.getFont().deriveFont(style, size));
	}

	public static void applyFont(JComponent component, int style, float size) {
		setStyleAndSize(component, style, size);
	}

	/**
	 * Applies a style text such as "font: bold $h3.regular.font": "bold" makes the font bold and
	 * "h3" gives it the third heading size, 1.25 times the base font.
	 */
	public static void setStyle(JComponent component, String style) {
		Font font = component.getFont();
		// A plain substring test, so "bold" anywhere in the text counts.
		int fontStyle = style.contains("bold") ? font.getStyle() | Font.BOLD : font.getStyle();
		// The h3 size comes from the base font, not the current one: a 12 pt base gives 15 pt.
		// Other size words are ignored.
		float size = style.contains("h3") ? getBaseFont().getSize2D() * 1.25f : font.getSize2D();
		component.setFont(font.deriveFont(fontStyle, size));
	}
}
