package jaltalio;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A text drawn as an icon, turned to read from top to bottom, in the font and color of a button.
 * It labels the narrow button that restores a collapsed panel.
 */
class ButtonLabelIcon implements Icon {

	private static final int GAP = 4;

	private final JButton button;
	private final String text;

	ButtonLabelIcon(JButton button, String text) {
		this.button = button;
		this.text = text;
	}

	private FontMetrics metrics() {
		return button.getFontMetrics(button.getFont());
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy, so the rotation and hints do not leak into the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setFont(button.getFont());
			g2.setColor(c.isEnabled() ? c.getForeground() : button.getForeground());
			FontMetrics fm = metrics();
			// After the quarter turn clockwise, descenders extend to the left of the baseline;
			// shifting right by the descent keeps them inside the icon, and GAP leaves space above
			// the text.
			g2.translate(x + fm.getDescent(), y + GAP);
			g2.rotate(Math.PI / 2);
			g2.drawString(text, 0, 0);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public int getIconWidth() {
		// Rotated, the line height of the text becomes the width.
		return metrics().getHeight();
	}

	@Override
	public int getIconHeight() {
		// Rotated, the text length plus GAP at both ends becomes the height.
		return metrics().stringWidth(text) + 2 * GAP;
	}
}
