package jaltalio;

import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * Viewport of a path column. It asks for no width of its own, so the two path columns share the
 * panel's width equally and scroll their trees sideways instead.
 */
class ColumnViewport extends JViewport {

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// A zero width lets the layout split the panel equally between both columns, whatever the
		// trees' widths; the height is kept.
		size.width = 0;
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
