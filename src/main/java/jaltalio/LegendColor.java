package jaltalio;

import java.awt.Color;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Represents the range of colors that may appear in a report legend.
 */
public enum LegendColor {

	black(0, 0, 0, MessageKey.legend_block_color_black),
	white(255, 255, 255, MessageKey.legend_block_color_white),
	red(230, 0, 0, MessageKey.legend_block_color_red),
	green(0, 209, 0, MessageKey.legend_block_color_green),
	blue(0, 0, 204, MessageKey.legend_block_color_blue),
	cyan(0, 209, 209, MessageKey.legend_block_color_cyan),
	magenta(255, 66, 209, MessageKey.legend_block_color_magenta),
	yellow(232, 209, 82, MessageKey.legend_block_color_yellow),
	gray(128, 128, 128, MessageKey.legend_block_color_gray),
	lightBlue(97, 189, 252, MessageKey.legend_block_color_lightBlue),
	orange(255, 128, 0, MessageKey.legend_block_color_orange),
	darkGreen(107, 150, 61, MessageKey.legend_block_color_darkGreen)
	;

	/**
	 * red component
	 */
	public final int redComponent;
	
	/**
	 * green component
	 */
	public final int greenComponent;
	
	/**
	 * blue component
	 */
	public final int blueComponent;

	/**
	 * the label, once localized
	 */
	private final MessageKey label;

	/**
	 * Obtains the color named by @c{name}.
	 * 
	 * @param name
	 *            the name of a desired legend color constant
	 * @return the legend color; an {@link IllegalArgumentException} is thrown
	 *         if no such color is named
	 */
	public static LegendColor fromName(String name) {
		// Lookup is by constant name and is case-sensitive, e.g. "lightBlue". Unknown names throw
		// IllegalArgumentException, and null throws NullPointerException.
		return Enum.valueOf(LegendColor.class, name);
	}

	/**
	 * Initializes me with my named color components and label.
	 * 
	 * @param red
	 *            a red color component [0..255]
	 * @param green
	 *            a green color component [0..255]
	 * @param blue
	 *            a blue color component [0..255]
	 * @param label
	 *            a color label, as a message key
	 */
	LegendColor(int red, int green, int blue, MessageKey label) {
		this.redComponent = red;
		this.greenComponent = green;
		this.blueComponent = blue;
		this.label = label;
	}

	/**
	 * Pass-through to the {@link #label} field (for convenient collection
	 * presentations, etc.).
	 */
	@Override
	public String toString() {
		// toString returns the localized label, not the constant name, so its result cannot be
		// passed back to fromName.
		return LocalizedMessages.translateGlobal(this.label);
	}

	/**
	 * Queries my label.
	 * 
	 * @return my label, localized
	 */
	public String getLabel() {
		return LocalizedMessages.translateGlobal(this.label);
	}

	/**
	 * Obtains the named color as an @c{awt.Color} instance.
	 * 
	 * @return the corresponding Java color
	 */
	public Color toColor() {
		// Every component must be within 0..255 or the Color constructor throws; all the constants
		// here are.
		return new Color(this.redComponent, this.greenComponent, this.blueComponent);
	}

	/**
	 * Obtains the color named by @c{name}.
	 * 
	 * @param name
	 *            the name of a desired legend color constant
	 * @return the legend color; an {@link IllegalArgumentException} is thrown
	 *         if no such color is named
	 */
	public static LegendColor lookup(String name) {
		return fromName(name);
	}

	/**
	 * Obtains the color named by @c{name}, if it is one of my names, or else
	 * returns a default color.
	 * 
	 * @param name
	 *            the name of a desired legend color constant
	 * @param deflt
	 *            a default color to return if @c{name} is not one of my names
	 * @return <code>fromName(name)</code>, or else @c{deflt} if @c{name} is not
	 *         a valid legend color constant
	 */
	public static LegendColor fromNameOrDefault(String name, LegendColor deflt) {
		LegendColor result;

		try {
			result = lookup(name);
		} catch (Exception ex) {
			result = deflt;
		}

		return result;
	}
}
