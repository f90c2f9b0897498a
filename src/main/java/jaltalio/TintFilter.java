package jaltalio;

import java.awt.image.RGBImageFilter;

/**
 * Colours a grayscale image: each colour channel is multiplied by the tint's, so white pixels take
 * the tint colour and black pixels stay black. Transparency is kept.
 */
class TintFilter extends RGBImageFilter {
	private final int tint;

	TintFilter(int tint) {
		this.tint = tint;
		// The colour depends only on the pixel, so an indexed image can be filtered through its
		// palette.
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		// Example: channel 128 with tint channel 200 gives 128 * 200 / 255 = 100; white 255 gives
		// the tint's 200.
		int r = ((rgb >> 16) & 0xFF) * ((tint >> 16) & 0xFF) / 255;
		int g = ((rgb >> 8) & 0xFF) * ((tint >> 8) & 0xFF) / 255;
		int b = (rgb & 0xFF) * (tint & 0xFF) / 255;
		// Alpha is taken unchanged from the source pixel.
		return (rgb & 0xFF000000) | (r << 16) | (g << 8) | b;
	}
}
