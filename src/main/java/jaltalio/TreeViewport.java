package jaltalio;

import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * Viewport of the number column: as wide as its tree, so the column never scrolls sideways.
 */
class TreeViewport extends JViewport {

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (getView() != null) {
			size.width = getView().getPreferredSize().width;
		}
		return size;
	}
}
