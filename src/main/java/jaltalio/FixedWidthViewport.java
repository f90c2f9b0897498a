package jaltalio;

import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * Viewport of an icon column: always the given width, whatever its tree asks for.
 */
class FixedWidthViewport extends JViewport {

	private final int width;

	FixedWidthViewport(int width) {
		this.width = width;
	}

	@Override
	public Dimension getPreferredSize() {
		// Only the width is pinned in all three sizes; the height still follows the view.
		return new Dimension(width, super.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(width, super.getMinimumSize().height);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(width, super.getMaximumSize().height);
	}
}
