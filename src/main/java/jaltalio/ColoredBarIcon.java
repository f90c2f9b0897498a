package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A bar filled with one color, which marks the kind of change of a tree row.
 */
public class ColoredBarIcon implements Icon {

	private final int width;
	private final int height;
	private final Color color;

	public ColoredBarIcon(int width, int height, Color color) {
		this.width = width;
		this.height = height;
		this.color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Restores the caller's colour afterwards, since the Graphics is shared with the rest of
		// the painting.
		Color old = g.getColor();
		g.setColor(color);
		// No outline is drawn; the bar fills exactly width by height.
		g.fillRect(x, y, width, height);
		g.setColor(old);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
