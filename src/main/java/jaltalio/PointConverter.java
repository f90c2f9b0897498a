/*
 * Converts a Point to and from text of the form "x,y", through the shared INSTANCE.
 */
package jaltalio;

import java.awt.Point;

public class PointConverter implements ValueConverter<Point> {
	
	public static final PointConverter INSTANCE = new PointConverter();
	
	@Override
	public Point parse(String inputValue) {
		// Spaces around each number are allowed, so " 3 , 4 " gives (3,4); "3,4," also gives (3,4)
		// because split drops trailing empty strings.
		String[] parts = inputValue.trim().split(",");
		if (parts.length == 2) {
			int x = Integer.parseInt(parts[0].trim());
			int y = Integer.parseInt(parts[1].trim());
			return new Point(x, y);
		}
		
		throw new IllegalArgumentException("two comma separated values expected");
	}

	@Override
	public String format(Point point) {
		return String.format("%d,%d", point.x, point.y);
	}
	
}
