/*
 * Runs a one-time startup sequence when the viewer first becomes displayable: it fits and zooms
 * the view, shows the status overlay, then reveals the scroll pane.
 */
package jaltalio;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.SwingUtilities;

class DisplayableListener implements HierarchyListener {
	private boolean initialized;

	final SvgViewer viewer;

	DisplayableListener(SvgViewer f) {
		this.viewer = f;
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		if (!initialized && (e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && viewer.isDisplayable()) {
			initialized = true;
			// Deferred so the viewport has a real size; fitToView returns early on an extent of
			// 1px or less.
			SwingUtilities.invokeLater(() -> {
				viewer.viewNavigator.fitToView();
				viewer.viewNavigator.zoomToContent();
				viewer.overlays.statusOverlay.showNow();
				viewer.scrollPane.setVisible(true);
			});
		}
	}
}
