package jaltalio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;

/** Holds the layers drawn over a work area viewport, plus a shortcuts overlay
 * shown on demand. */
final class OverlayManager {

    /** Highlight layer drawn over the viewport. */
    final HighlightOverlay overlayPanel;
    /** Shape layer drawn over the viewport, built from the shape map. */
    final ShapeLayer zoomLayer;
    /** Zoom region selection layer. */
    final ZoomRegionSelector selectionLayer;

    /** Overlay panel that hosts the shortcuts panel. */
    final JComponent overlayPanel2;

    /** Mini-map overlay. */
    final MiniMap statusOverlay;

    /**
     * The three drawn layers take their bounds only from resizeLayers; the shortcuts panel starts
     * hidden and the mini-map starts shown.
     */
    OverlayManager (JViewport viewport, SvgCanvas svgCanvas, ShapeInfo shapeInfo,
                          Map shapesById) {
        overlayPanel = new HighlightOverlay (viewport, shapeInfo);

        zoomLayer = new ShapeLayer (viewport, shapesById);

        selectionLayer = new ZoomRegionSelector ();

        overlayPanel2 = createOverlayPanel ();
        overlayPanel2.setVisible (false);

        statusOverlay = new MiniMap (svgCanvas, viewport);
        statusOverlay.setVisible (true);
    }

    /** Toggles keyboard shortcuts overlay. */
    final void toggleOverlay () {
        // Flipping the current visibility means two calls return the overlay to its original
        // state.
        overlayPanel2.setVisible (!overlayPanel2.isVisible ());
        overlayPanel2.revalidate ();
        overlayPanel2.repaint ();
    }

    /** Resizes the overlay layers to the given dimensions. */
    final void resizeLayers (int width, int height) {
        // The shortcuts panel and mini-map are not resized here.
        overlayPanel.setBounds (0, 0, width, height);
        zoomLayer.setBounds (0, 0, width, height);
        selectionLayer.setBounds (0, 0, width, height);
    }

    /**
     * Builds a transparent full-size panel whose only child, the shortcuts strip, sits 12 pixels
     * in from the bottom-right corner.
     */
    private JComponent createOverlayPanel () {
        JPanel panel = new JPanel (new GridBagLayout ());
        panel.setOpaque (false);

        GridBagConstraints c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 0;
        // Nonzero weights give the single cell all spare space, so the SOUTHEAST anchor pushes the
        // strip into the corner instead of centering it.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.insets = new Insets (0, 0, 12, 12);

        ShortcutsPanel strip = new ShortcutsPanel ();
        panel.add (strip, c);

        // Let the container grow to any size; the strip is anchored in the bottom-right corner.
        panel.setMaximumSize (new Dimension (Integer.MAX_VALUE, Integer.MAX_VALUE));

        return panel;
    }

    /** Toggles the mini-map overlay and returns its result. */
    final boolean isStatusVisible () {
        return statusOverlay.toggle ();
    }
}
