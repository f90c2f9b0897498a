package jaltalio;

import java.awt.Color;

/**
 * The colours of the light and dark themes, and helpers that pick readable text colours.
 */
public final class ThemeColors {
	public static final Color black = Color.BLACK;
	public static final Color mediumGray = new Color(128, 128, 128);
	public static final Color tagOutline = new Color(128, 128, 128);
	public static final Color textColor = new Color(96, 96, 96);
	public static final Color lightForeground = Color.BLACK;
	public static final Color darkForeground = new Color(220, 220, 220);
	public static final Color errorForeground = new Color(204, 0, 0);
	public static final Color darkErrorForeground = new Color(255, 110, 110);

	public static final Color headingLight = new Color(31, 78, 121);
	public static final Color headingDark = new Color(156, 195, 230);
	/**
	 * Aliases: the same Color objects as headingLight and headingDark under other names.
	 */
	public static final Color headingColorLight = headingLight;
	public static final Color headingColorDark = headingDark;
	public static final Color accentColor = new Color(46, 134, 193);
	/**
	 * CSS colours of the headings in the HTML help.
	 */
	public static final String headingColor = "#1F4E79";
	/**
	 * The same colour as accentColor and ACCENT_LIGHT: hex 2E, 86, C1 are 46, 134, 193.
	 */
	public static final String subheadingColor = "#2E86C1";

	public static final Color startButtonLight = new Color(46, 125, 50);
	public static final Color startButtonDark = new Color(56, 142, 60);

	public static final Color PRIMARY_LIGHT = new Color(0, 160, 0);
	public static final Color PRIMARY_DARK = new Color(90, 200, 90);
	public static final Color SECONDARY_LIGHT = new Color(210, 0, 0);
	public static final Color SECONDARY_DARK = new Color(240, 100, 100);
	public static final Color TERTIARY_LIGHT = new Color(0, 90, 200);
	public static final Color TERTIARY_DARK = new Color(97, 189, 252);
	public static final Color ACCENT_LIGHT = new Color(46, 134, 193);
	public static final Color ACCENT_DARK = new Color(120, 180, 230);

	public static final Color LIGHT_PANEL_BACKGROUND = new Color(242, 242, 242);
	public static final Color DARK_PANEL_BACKGROUND = new Color(60, 63, 65);
	public static final Color HEADER_BACKGROUND_LIGHT = Color.WHITE;
	public static final Color HEADER_BACKGROUND_DARK = new Color(43, 43, 43);
	public static final Color HEADER_BORDER_COLOR = new Color(200, 200, 200);
	public static final Color HIGHLIGHT_BORDER_LIGHT = new Color(0, 120, 215);
	public static final Color HIGHLIGHT_BORDER_DARK = new Color(255, 200, 0);

	private ThemeColors() {
	}

	/**
	 * Black or white, whichever reads better on the given background.
	 */
	public static Color contrastingColor(Color background) {
		// Weighted channel sum from 0 to 255, green weighing most. Pure red gives 0.299 * 255 =
		// 76.2, below 128, so white text; mid gray 128, 128, 128 gives exactly 128, so black.
		double luminance = 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue();
		return luminance >= 128 ? Color.BLACK : Color.WHITE;
	}

	/**
	 * Gives the same result as contrastingColor.
	 */
	public static Color foregroundFor(Color background) {
		return contrastingColor(background);
	}

	public static Color foregroundFor(ColorValue background) {
		return contrastingColor(background.getColor());
	}

	/**
	 * Gives the same result as contrastingColor.
	 */
	public static Color contrastText(Color background) {
		return contrastingColor(background);
	}

	/**
	 * The colour of a colour-scheme label.
	 */
	public static Color resolve(ColorValue label) {
		// The label's own colour; the current theme is not applied to it.
		return label.getColor();
	}
}
