package jaltalio;

import java.awt.Color;

/**
 * A color of the color scheme, given by its red, green and blue components.
 */
public class ColorValue {

	private final Color color;

	public ColorValue(int red, int green, int blue) {
		// Each component must be between 0 and 255, or Color throws IllegalArgumentException.
		this(new Color(red, green, blue));
	}

	protected ColorValue(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
