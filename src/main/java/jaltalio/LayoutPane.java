/*
 * Positions the viewer's children by hand: the scroll pane fills the pane, the controls float at
 * the top right clear of the vertical scrollbar, and visible overlay panels sit left of the
 * controls or at the bottom right.
 */
package jaltalio;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

class LayoutPane extends JLayeredPane { 
	final SvgViewer viewer;

	LayoutPane(SvgViewer f) {
		this.viewer = f;
	}

	@Override
	public boolean isOptimizedDrawingEnabled() {
		// False makes Swing paint overlapping children correctly, since the controls and overlays
		// lie on top of the scroll pane.
		return false;
	}

	@Override
	public void doLayout() {
		int w = getWidth();
		int h = getHeight();
		int gap = 5;

		// CONTROLS floating to viewport
		Dimension controlsPrefSize = viewer.controls.getPreferredSize();
		int vScrollBarSize = viewer.scrollPane.getVerticalScrollBar().getPreferredSize().width;
		// With width 800, controls 120 wide and a 15px scrollbar, the controls start at x = 800 -
		// 120 - 15 - 5 = 660.
		viewer.controls.setBounds(w - controlsPrefSize.width - vScrollBarSize - gap, 14, controlsPrefSize.width, controlsPrefSize.height);

		// SCROLLPANE
		viewer.scrollPane.setBounds(0, 0, w, h);

		// OVERLAY LAYERS
		viewer.overlays.resizeLayers(w, h);

		// OVERLAY PANELS
		if (viewer.overlays.overlayPanel2.isVisible()) {
			Dimension size = viewer.overlays.overlayPanel2.getPreferredSize();
			viewer.overlays.overlayPanel2.setBounds(viewer.controls.getX() - size.width - 5, viewer.controls.getY(), size.width, size.height);
		}

		if (viewer.overlays.statusOverlay.isVisible()) {
			Dimension size = viewer.overlays.statusOverlay.getPreferredSize();
			int extra = viewer.scrollPane.getVerticalScrollBar().getPreferredSize().width;
			viewer.overlays.statusOverlay.setBounds(w - size.width - extra - gap, h - size.height - 12, size.width, size.height);
		}
	}
}
