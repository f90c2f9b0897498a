/*
 * Refreshes the zoom layer on each plain mouse move over the canvas; drag events are ignored here.
 */
package jaltalio;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class HoverListener implements MouseMotionListener
{
	final ViewNavigator navigator;

	HoverListener(ViewNavigator z) {
		this.navigator = z;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		navigator.state.zoomLayer.refresh();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}
}
