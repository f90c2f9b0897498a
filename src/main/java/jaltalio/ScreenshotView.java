package jaltalio;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows a model screenshot scaled down to the space it gets, keeping its proportions.
 */
public class ScreenshotView extends JComponent {
	private final BufferedImage image;

	public ScreenshotView(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	@Override
	public Dimension getPreferredSize() {
		// The preferred size is the full image; painting only ever shrinks it.
		return new Dimension(image.getWidth(), image.getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Capped at 1 so the image is never enlarged, and the smaller ratio keeps its proportions.
		// An 800x400 image in a 400x400 component gets scale 0.5, is drawn at 400x200 and starts
		// 100 pixels down.
		double scale = Math.min(1.0, Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight()));
		int w = (int) (image.getWidth() * scale);
		int h = (int) (image.getHeight() * scale);
		// Drawing on a copy keeps the interpolation hint off the Graphics that Swing passed in.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
		} finally {
			g2.dispose();
		}
	}
}
