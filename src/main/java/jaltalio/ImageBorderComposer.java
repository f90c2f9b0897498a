package jaltalio;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Adds a strip below an image with a mark image at its right end.
 */
public class ImageBorderComposer {
	private static final int PAD = 6;

	private final BufferedImage image;
	private final BufferedImage mark;

	public ImageBorderComposer(BufferedImage image, BufferedImage mark) {
		this.image = image;
		this.mark = mark;
	}

	/** A new image: the image on top, the strip with the mark below it, on white. */
	public BufferedImage compose() {
		// Wide enough for the mark plus PAD on both sides. For example, a 100x50 image and a 20x10
		// mark give 100x72.
		int width = Math.max(image.getWidth(), mark.getWidth() + 2 * PAD);
		int height = image.getHeight() + mark.getHeight() + 2 * PAD;
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			g.drawImage(image, 0, 0, null);
			// The mark sits PAD in from the right edge and PAD below the image.
			g.drawImage(mark, width - mark.getWidth() - PAD, image.getHeight() + PAD, null);
		} finally {
			g.dispose();
		}
		return result;
	}
}
