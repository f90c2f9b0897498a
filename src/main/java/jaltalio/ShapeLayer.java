package jaltalio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Outlines the element under the mouse pointer among the elements shown in the screenshot; a
 * click selects that element in the difference tree, a double click opens its contents.
 */
public class ShapeLayer extends JComponent implements TransformTarget {
	/** Lines are hit within a few pixels of their path. */
	private static final Stroke HIT_STROKE = new BasicStroke(6f);

	private final JViewport viewport;
	private Map<DiffItem, ShapeInfo> shapes;
	private AffineTransform transform;
	private DiffItem hovered;

	public ShapeLayer(JViewport viewport, Map<DiffItem, ShapeInfo> shapes) {
		this.viewport = viewport;
		this.shapes = shapes;
		// Not opaque, so the screenshot beneath shows through and only the outline is drawn.
		setOpaque(false);
	}

	public void setShapes(Map<DiffItem, ShapeInfo> shapes) {
		this.shapes = shapes;
		// The old hovered item may be missing from the new map; it is found again on the next
		// refresh.
		hovered = null;
		repaint();
	}

	@Override
	public void setTransform(AffineTransform transform) {
		this.transform = transform;
		repaint();
	}

	/** Finds the element under the mouse pointer again and redraws when it changed. */
	public void refresh() {
		PointerInfo pointer = MouseInfo.getPointerInfo();
		// getPointerInfo gives null when there is no mouse; a hidden viewport has no pointer
		// position to map.
		if (pointer == null || !viewport.isShowing()) {
			return;
		}
		Point p = pointer.getLocation();
		SwingUtilities.convertPointFromScreen(p, viewport);
		Point view = viewport.getViewPosition();
		// Adding the view position turns viewport coordinates into canvas coordinates, which
		// itemAt expects.
		p.translate(view.x, view.y);
		// The bounds test undoes the shift, so only points inside the visible viewport can hover
		// an item.
		DiffItem item = viewport.contains(p.x - view.x, p.y - view.y) ? itemAt(p) : null;
		if (item != hovered) {
			hovered = item;
			repaint();
		}
	}

	/** Handles a click on the canvas. */
	public void handleClick(MouseEvent e) {
		DiffItem item = itemAt(e.getPoint());
		if (item == null) {
			return;
		}
		// A double click opens the contents; a single click only selects the node.
		if (e.getClickCount() > 1) {
			ModelViewerManager.showSelection(item);
		} else {
			ModelViewerManager.showNode(item);
		}
	}

	/** The element whose shape holds the point, given in canvas coordinates. */
	private DiffItem itemAt(Point p) {
		if (transform == null || shapes == null) {
			return null;
		}
		// Map order decides which of overlapping shapes wins, because the first hit is returned.
		for (Map.Entry<DiffItem, ShapeInfo> e : shapes.entrySet()) {
			Shape s = transform.createTransformedShape(e.getValue().getShape());
			// The stroked test also hits points within 3 pixels of the outline (half the 6-pixel
			// stroke), so thin lines and open paths can be picked.
			if (s.contains(p) || HIT_STROKE.createStrokedShape(s).contains(p)) {
				return e.getKey();
			}
		}
		return null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		ShapeInfo info = hovered == null || shapes == null ? null : shapes.get(hovered);
		if (info == null || transform == null) {
			return;
		}
		// A copy keeps the hints, stroke and translation from leaking into other painting; it is
		// disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Point view = viewport.getViewPosition();
			// The shapes are in canvas coordinates, so painting is shifted by the view position to
			// line them up with the scrolled screenshot.
			g2.translate(-view.x, -view.y);
			g2.setStroke(new BasicStroke(3f));
			g2.setColor(new Color(70, 120, 220, 200));
			g2.draw(transform.createTransformedShape(info.getShape()));
		} finally {
			g2.dispose();
		}
	}
}
