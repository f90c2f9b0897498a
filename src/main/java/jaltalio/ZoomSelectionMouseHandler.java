package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Turns the mouse drag on a {@link ZoomRegionSelector} into its zoom rectangle.
 */
class ZoomSelectionMouseHandler extends MouseAdapter {

	final ZoomRegionSelector owner;

	ZoomSelectionMouseHandler(ZoomRegionSelector owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.beginDrag(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		owner.updateDrag(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		owner.completeZoom();
	}
}
