/*
 * Converts a Rectangle to and from four comma-separated integers in the order x, y, width, height,
 * through the single INSTANCE.
 */
package jaltalio;

import java.awt.Rectangle;

public class RectangleConverter implements ValueConverter<Rectangle> {
	
	public static final RectangleConverter INSTANCE = new RectangleConverter();
	
	private RectangleConverter() {
		// Override default constructor (use INSTANCE) to enforce singleton
	}

	@Override
	public Rectangle parse(String inputValue) {
		// For example, "0, 0, 640, 480" gives a rectangle at the origin, 640 wide and 480 high;
		// any other count throws IllegalArgumentException, and a part that is not an integer
		// throws NumberFormatException.
		String[] parts = inputValue.trim().split(",");
		if (parts.length == 4) {
			int x = Integer.parseInt(parts[0].trim());
			int y = Integer.parseInt(parts[1].trim());
			int w = Integer.parseInt(parts[2].trim());
			int h = Integer.parseInt(parts[3].trim());
			return new Rectangle(x, y, w, h);
		}
		
		throw new IllegalArgumentException("four comma separated values expected");
	}

	@Override
	public String format(Rectangle rect) {
		// Writes the same order that parse reads, so the output can be parsed back.
		return String.format("%d,%d,%d,%d", rect.x, rect.y, rect.width, rect.height);
	}
	
}
