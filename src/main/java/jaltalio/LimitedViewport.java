package jaltalio;

import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * Viewport whose preferred height is at most a given number of pixels.
 */
class LimitedViewport extends JViewport {

	private final int maxHeight;

	LimitedViewport(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// The width is kept and only the height capped, e.g. 500 with a maxHeight of 200 gives
		// 200.
		return new Dimension(size.width, Math.min(size.height, maxHeight));
	}
}
