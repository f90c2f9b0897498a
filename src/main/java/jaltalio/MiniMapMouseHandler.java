package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Pans the view to the point of the mini-map that is pressed or dragged over.
 */
class MiniMapMouseHandler extends MouseAdapter {
	final MiniMap miniMap;

	MiniMapMouseHandler(MiniMap miniMap) {
		this.miniMap = miniMap;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A press jumps the view to the point, and a drag then keeps it following the mouse.
		miniMap.panTo(e.getPoint());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		miniMap.panTo(e.getPoint());
	}
}
