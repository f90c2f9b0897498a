package jaltalio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * A line border with rounded corners.
 */
public class RoundedBorder extends AbstractBorder {
	private final Color color;
	private final int thickness;
	private final int arcWidth;
	private final int arcHeight;

	public RoundedBorder(Color color, int thickness, int arcWidth, int arcHeight) {
		this.color = color;
		this.thickness = thickness;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Draws on a copy so the hints, colour and stroke do not reach the caller's Graphics; the
		// copy is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(color);
			g2.setStroke(new BasicStroke(thickness));
			// Inset by half the stroke, so a line centred on the path stays inside the bounds;
			// thickness 4 draws from x+2 with width-4.
			g2.drawRoundRect(x + thickness / 2, y + thickness / 2, width - thickness, height - thickness, arcWidth,
					arcHeight);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// The insets equal the full thickness on every side.
		return new Insets(thickness, thickness, thickness, thickness);
	}
}
