/*
 * Swing action that cancels its owner's zoom selection; the selector binds it to Escape.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelZoomAction extends AbstractAction {
	final ZoomRegionSelector owner;

	CancelZoomAction(ZoomRegionSelector owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.cancelZoom();
	}
}
