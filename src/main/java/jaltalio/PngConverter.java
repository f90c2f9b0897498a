package jaltalio;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.FloatSize;

/**
 * Turns an SVG screenshot into a PNG image of the same size.
 */
public final class PngConverter {

	private PngConverter() {
	}

	/** The PNG bytes of the SVG document's picture on white. */
	public static byte[] toPng(byte[] svg) throws IOException {
		SVGDocument document = new SVGLoader().load(new ByteArrayInputStream(svg), null, LoaderContext.builder().build());
		// A null document is reported as an IOException, so callers see a single failure type.
		if (document == null) {
			throw new IOException("Not a readable SVG document");
		}
		FloatSize size = document.size();
		// Sizes are rounded up and kept at least one pixel, e.g. 10.2 by 0 becomes 11 by 1;
		// BufferedImage rejects a width or height of 0.
		BufferedImage image = new BufferedImage(Math.max(1, (int) Math.ceil(size.width)),
				Math.max(1, (int) Math.ceil(size.height)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			// TYPE_INT_RGB has no alpha, so the white fill is the background wherever the SVG
			// leaves pixels transparent.
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			document.render(null, g);
		} finally {
			// Disposed in finally so the graphics context is released even when rendering throws.
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
