package jaltalio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.view.ViewBox;

/**
 * Draws an SVG document at a scale, with a margin around it; its preferred size follows the
 * scale, so it scrolls in a viewport. Document (view box) coordinates map to the canvas through
 * {@link #getTransform()}.
 */
public class SvgCanvas extends JComponent {
	private static final int INSET = 20;
	private static final double MIN_SCALE = 0.1;
	private static final double MAX_SCALE = 20.0;

	private final SVGDocument document;
	private final List<TransformTarget> targets = new ArrayList<>();
	private double scale = 1.0;

	public SvgCanvas(SVGDocument document) {
		this.document = document;
		setOpaque(true);
		setBackground(Color.WHITE);
		setFocusable(true);
	}

	public SVGDocument getDocument() {
		return document;
	}

	public ViewBox getViewBox() {
		return document.viewBox();
	}

	/** The margin, in pixels, around the document. */
	public int getInset() {
		return INSET;
	}

	public double getScale() {
		return scale;
	}

	/** Multiplies the scale by the factor, keeping it between 0.1 and 20. */
	public void setScale(double factor) {
		// The limits apply to the result, not to the factor. At scale 15 a factor of 2 gives 20,
		// not 30.
		applyScale(Math.max(MIN_SCALE, Math.min(scale * factor, MAX_SCALE)));
	}

	/** Sets the scale itself, e.g. one that fits the document into the viewport. */
	public void setFitScale(double scale) {
		// This scale is not clamped to the 0.1 to 20 range.
		applyScale(scale);
	}

	/** Shows the document at its own size. */
	public void refresh() {
		applyScale(1.0);
	}

	private void applyScale(double s) {
		scale = s;
		revalidate();
		repaint();
		// Every registered layer gets the new transform, so that it draws over the same document
		// points as the canvas.
		AffineTransform t = getTransform();
		for (TransformTarget target : targets) {
			target.setTransform(t);
		}
	}

	/** Registers a layer that draws document shapes over the canvas; it gets the current transform. */
	public void addTransformTarget(TransformTarget target) {
		targets.add(target);
		// The layer is brought up to date at once, so it matches before the next scale change.
		target.setTransform(getTransform());
	}

	/** Maps document coordinates to canvas coordinates. */
	public AffineTransform getTransform() {
		ViewBox vb = getViewBox();
		// The steps apply in reverse order: move the view box origin to 0,0, then scale, then
		// shift by the margin. With origin (10,5) and scale 2, point (15,5) maps to (30,20).
		AffineTransform t = AffineTransform.getTranslateInstance(INSET, INSET);
		t.scale(scale, scale);
		t.translate(-vb.getX(), -vb.getY());
		return t;
	}

	/** The document area of a rectangle in canvas coordinates, or null. */
	public Rectangle2D toDocumentRect(Rectangle2D rect) {
		try {
			// Null comes only when the transform cannot be inverted, for instance when the scale
			// is 0.
			return getTransform().createInverse().createTransformedShape(rect).getBounds2D();
		} catch (NoninvertibleTransformException e) {
			return null;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		ViewBox vb = getViewBox();
		// For a 100 x 50 view box at scale 1.5 this gives 190 x 115: the size is rounded up, then
		// the margin is added on both sides.
		return new Dimension((int) Math.ceil(vb.getWidth() * scale) + 2 * INSET,
				(int) Math.ceil(vb.getHeight() * scale) + 2 * INSET);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// This works on a copy, so the transform and hints do not leak into the rest of Swing's
		// painting. The finally block always disposes it.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(getBackground());
			// The fill covers the whole component, including the margin, and runs before the
			// document transform is applied.
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			g2.transform(getTransform());
			document.render(this, g2, getViewBox());
		} finally {
			g2.dispose();
		}
	}
}
