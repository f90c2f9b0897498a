/*
 * Pans the viewport by mouse drag and passes clicks to the zoom layer. A press records the pointer
 * in viewport coordinates together with the view position, each drag scrolls relative to that
 * press, and release clears both. While the selection layer's toggle() returns true, presses and
 * drags are ignored.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DragHandler extends MouseAdapter {
	private Point pressPoint, pressView;
	final ViewNavigator navigator;

	DragHandler(ViewNavigator z) {
		this.navigator = z;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		navigator.state.zoomLayer.handleClick( e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (navigator.state.selectionLayer.toggle())
			return;

		navigator.canvas.requestFocusInWindow();
		// Viewport coordinates stay fixed while the content scrolls; canvas coordinates would
		// shift under the pointer with every scroll.
		pressPoint = SwingUtilities.convertPoint(navigator.canvas, e.getPoint(), navigator.viewport);
		pressView = navigator.viewport.getViewPosition();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// A drag without a recorded press (a press that was skipped) does nothing.
		if (navigator.state.selectionLayer.toggle() || pressPoint == null || pressView == null)
			return;

		Point cur = SwingUtilities.convertPoint(navigator.canvas, e.getPoint(), navigator.viewport);
		// Dragging 30px right from view x=100 scrolls to x=70, which scrollTo clamps to the valid
		// range.
		int dx = cur.x - pressPoint.x;
		int dy = cur.y - pressPoint.y;

		// il contenuto segue il trascinamento
		navigator.scrollTo(pressView.x - dx, pressView.y - dy);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		pressPoint = pressView = null;
	}

}
