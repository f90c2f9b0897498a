package jaltalio;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import com.github.weisj.jsvg.SVGDocument;

/**
 * Shows a model screenshot (an SVG document) that can be zoomed and panned, with the element of
 * the current difference highlighted, the elements under the mouse outlined, a mini-map and a
 * column of view buttons.
 */
public class SvgViewer extends JPanel {
	final SvgCanvas canvas;
	final JScrollPane scrollPane;
	final OverlayManager overlays;
	final ViewNavigator viewNavigator;
	/** Not final: the view-button callbacks built with it refer to it. */
	ShortcutPanel controls;

	/**
	 * @param visualizable whether the screenshot shows a Stateflow diagram drawn from the model
	 *            itself; the viewer shows both kinds alike
	 */
	public SvgViewer(SVGDocument document, ShapeInfo shapeInfo, Map<DiffItem, ShapeInfo> subsystemInfo,
			boolean visualizable) {
		super(new BorderLayout());
		canvas = new SvgCanvas(document);
		scrollPane = new JScrollPane(canvas);
		// Shown once the first fit is done, see DisplayableListener.
		scrollPane.setVisible(false);
		JViewport viewport = scrollPane.getViewport();

		overlays = new OverlayManager(viewport, canvas, shapeInfo, subsystemInfo);
		// The overlays are registered with the canvas right away, so they start with the canvas's
		// current transform.
		canvas.addTransformTarget(overlays.overlayPanel);
		canvas.addTransformTarget(overlays.zoomLayer);

		viewNavigator = new ViewNavigator(document, canvas, scrollPane, viewport, overlays);
		viewNavigator.installListeners();
		new ViewKeyBindings(this, scrollPane, viewNavigator).installBindings();

		// The lambda reads this.controls when it runs, not when it is built, so the panel it
		// creates is already assigned by then.
		controls = new ShortcutPanel(viewNavigator::subscribeBounds, viewNavigator::fitToView,
				overlays::toggleOverlay, () -> this.controls.setMinimapSelected(overlays.isStatusVisible()));
		overlays.statusOverlay.setNavigator(viewNavigator);
		overlays.statusOverlay.setCloseAction(() -> this.controls.setMinimapSelected(false));

		// Scrolling changes no transform, so the overlays are repainted here and the mini-map is
		// given the new visible area.
		viewport.addChangeListener(e -> {
			overlays.statusOverlay.updateViewRect();
			overlays.overlayPanel.repaint();
			overlays.zoomLayer.repaint();
		});

		// Layers from bottom to top: the scrolling canvas, then the highlight, outline and
		// selection overlays, then the mini-map, the second overlay panel and the buttons.
		LayoutPane pane = new LayoutPane(this);
		pane.add(scrollPane, JLayeredPane.DEFAULT_LAYER);
		pane.add(overlays.overlayPanel, JLayeredPane.PALETTE_LAYER);
		pane.add(overlays.zoomLayer, JLayeredPane.PALETTE_LAYER);
		pane.add(overlays.selectionLayer, JLayeredPane.PALETTE_LAYER);
		pane.add(overlays.statusOverlay, JLayeredPane.MODAL_LAYER);
		pane.add(overlays.overlayPanel2, JLayeredPane.MODAL_LAYER);
		pane.add(controls, JLayeredPane.MODAL_LAYER);
		add(pane, BorderLayout.CENTER);

		// Nothing is fitted here, because the viewport has no size until the viewer is shown.
		addHierarchyListener(new DisplayableListener(this));
	}

	/**
	 * Shows another element of the same screenshot: the highlight and the outlined elements change
	 * and the view moves to the element. A pinned mini-map stays shown.
	 */
	public void update(ShapeInfo shapeInfo, Map<DiffItem, ShapeInfo> subsystemInfo, boolean pinMinimap) {
		// The canvas and the scale stay the same; only the overlays are given the new element.
		overlays.overlayPanel.setSource(shapeInfo);
		overlays.zoomLayer.setShapes(subsystemInfo);
		// The view moves before the mini-map is refreshed, so the mini-map shows the new view
		// area.
		viewNavigator.zoomToContent();
		// A pinned mini-map is shown at once. Otherwise it only refreshes its current state.
		if (pinMinimap) {
			overlays.statusOverlay.showNow();
		} else {
			overlays.statusOverlay.refresh();
		}
		repaint();
	}
}
