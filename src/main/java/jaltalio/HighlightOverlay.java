/*
 * Transparent layer that outlines one ShapeInfo's shape with a thick translucent yellow stroke.
 * The shape stays in document coordinates; the transform pushed through setTransform or
 * applyTransform maps it on each paint, and the viewport's view position is then subtracted so the
 * outline follows the scrolled content. Nothing is drawn until both a source and a transform are
 * set.
 */
package jaltalio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JViewport;

public class HighlightOverlay extends JComponent implements TransformTarget {
	private ShapeInfo source;
	private Shape shape;
	private JViewport viewport;
	private AffineTransform transform;

	public HighlightOverlay(JViewport viewport, ShapeInfo source) {
		this.viewport = viewport;
		this.source = source;
		this.setOpaque(false);
	}

	public void setSource(ShapeInfo s) {
		this.source = s;
	}

	public ShapeInfo getSource() {
		return this.source;
	}

	public void applyTransform(AffineTransform t) {
		this.transform = t;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (this.source == null || transform == null)
			return;

		// Recomputed on every paint; setSource does not repaint, so a new source shows on the next
		// repaint.
		this.shape = this.transform.createTransformedShape(this.source.getShape());

		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setStroke(new BasicStroke(8f));
			g2.setColor(new Color(255, 255, 0, 170));

			if (this.viewport != null) {
				Point view = this.viewport.getViewPosition();
				// A mapped point at x=500 with view position x=200 is drawn at x=300.
				g2.translate(-view.x, -view.y);
			}

			g2.draw(this.shape);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public void setTransform(AffineTransform t) {
		applyTransform(t);
	}
}
