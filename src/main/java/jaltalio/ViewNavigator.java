package jaltalio;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.view.ViewBox;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

final class ViewNavigator implements ZoomNavigator
{
	private final SVGDocument document;

	final SvgCanvas           canvas;
	private final JScrollPane scrollPane;
	final JViewport           viewport;

	final OverlayManager state;

	ViewNavigator( SVGDocument document, SvgCanvas canvas, JScrollPane scrollPane, JViewport viewport, OverlayManager state)
	{
		this.document   = document;
		this.canvas   = canvas;
		this.scrollPane = scrollPane;
		this.viewport = viewport;
		this.state = state;
	}

	/** Install mouse/drag/scroll listeners. */
	final void installListeners()
	{
		installWheel();
		installDrag();
	}

	/*--------------------------------------------------------------------
	 A simple method to scroll either sw/e or ne/w on the content being viewed
	 in panning (dragging), hence it excludes any zooming actions -------------*/
	private void scrollBy( int dx, int dy)
	{
		Point p = viewport.getViewPosition();
		scrollTo( p.x + dx, p.y + dy);
	}

	/*----------------------------------------------------------*
	 *           ZOOM AND CENTERING FACILITIES                  *
	 *----------------------------------------------------------*/
	final void fitToView()
	{
		Dimension ext = viewport.getExtentSize();
		// Before layout the extent is 0 or 1, which would give a meaningless scale.
		if( ext.width <= 1 || ext.height <= 1) return; // not laid out yet
		double scale = computeFitScale( ext);
		if( scale <= 0) return;
		canvas.setFitScale( scale);
		viewport.setViewPosition( new Point(0,0));
	}

	final void resetView()
	{
		canvas.refresh();
	}

	final void zoomToContent()
	{
		// Zoom to the highlighted shape of the overlay panel, if any
		HighlightOverlay overlayPanel = state.overlayPanel;

		// Needs a highlighted shape, otherwise the view is left unchanged.
		ShapeInfo s = overlayPanel.getSource();
		if( s == null || s.getShape() == null) 
			return;

		AffineTransform transform = canvas.getTransform();
		Shape bounds = transform.createTransformedShape( s.getShape()); 

		Rectangle2D r = bounds.getBounds2D();
		// Shapes of 1 px or less on screen are skipped, since the zoom would be extreme.
		if( r == null || r.getWidth() <= 1 || r.getHeight() <= 1) 
			return;

		/* View bounds back to document coordinates */
		Rectangle2D documentRect = canvas.toDocumentRect( r);
		if (documentRect == null || documentRect.getWidth() <= 1e-6 || documentRect.getHeight() <= 1e-6)
			return;

		// If the shape is already visible enough at fit scale, fitting the whole document is
		// preferred over zooming in.
		if( shouldFit( documentRect)) // do NOT zoom if not necessary
			fitToView();
		else
			zoomToRect( documentRect, 200);
	}

	final void subscribeBounds() {
		state.selectionLayer.subscribe( this::navigateToRect);
	}

	/** Zoom in around the viewport center. */
	final void zoomIn()
	{
		Dimension ext = viewport.getExtentSize();
		zoomAt( 1.15, new Point(ext.width / 2, ext.height / 2));
	}

	final void zoomOut()
	{
		Dimension ext = viewport.getExtentSize();
		zoomAt( 1.0 / 1.15, new Point(ext.width / 2, ext.height / 2));
	}

	private void zoomAt( double f, Point vc)
	{
		if( f <= 0) return;

		// 1) Clamp del centro nel viewport
		vc.x = Math.max( 0, Math.min( vc.x, viewport.getWidth()));
		vc.y = Math.max( 0, Math.min( vc.y, viewport.getHeight()));

		// 2) Punto doc "sotto il centro" prima dello zoom
		Point vp1  = viewport.getViewPosition();
		// Position in the scaled canvas under the anchor, in pixels before the zoom.
		int   doc0X = vp1.x + vc.x;
		int   doc0Y = vp1.y + vc.y;

		// 3) Applica lo zoom
		double s0 = canvas.getScale();
		canvas.setScale( f);
		// Uses the scale actually reached, since setScale may clamp; for example, 2.0 to 2.3 gives
		// a ratio of 1.15.
		double ratio = canvas.getScale() / s0;

		// 4) Posizione documento dopo il resize (arrotondata)
		int doc1X = (int) Math.round( doc0X * ratio);
		int doc1Y = (int) Math.round( doc0Y * ratio);

		// 5) Nuovo view position così il punto resti sotto il centro
		int newViewX = doc1X - vc.x;
		int newViewY = doc1Y - vc.y;

		scrollTo( newViewX, newViewY);
	}

	/** Scroll the viewport to (x, y), clamped to the view bounds. */
	final void scrollTo( int x, int y)
	{
		Dimension view = canvas.getPreferredSize();
		Dimension ext  = viewport.getExtentSize();
		// When the view is smaller than the extent the max is 0, which pins the position at the
		// origin.
		int maxX = Math.max( 0, view.width - ext.width);
		int maxY = Math.max( 0, view.height - ext.height);
		x = Math.max( 0, Math.min( x, maxX));
		y = Math.max( 0, Math.min( y, maxY));
		viewport.setViewPosition( new Point( x, y));
	}

	/** Compute scale needed so the whole doc fits the viewport (minus small pad). */
	private double computeFitScale( Dimension ext)
	{
		if( ext.width  <= 1 || ext.height <= 1) return -1;
		ViewBox vb = document.viewBox();
		double padding = 20.0;
		// The 20 px padding is applied on every side of the fit area.
		double avail_width  = ext.width  - 2 * padding;
		double avail_height = ext.height - 2 * padding;
		if( avail_width <= 1 || avail_height <= 1) return -1;

		double sx = avail_width  / vb.getWidth();
		double sy = avail_height / vb.getHeight();
		double s  = Math.min( sx, sy);

		// Safety clamps
		s = Math.max( 0.1, Math.min( s, 20.0));
		return s;
	}

	private boolean shouldFit( Rectangle2D rect)
	{
		Dimension ext = viewport.getExtentSize();
		if( ext.width <= 1 || ext.height <= 1) return false;

		double s = computeFitScale( ext);
		if( s <= 0) return false;

		double w_after = rect.getWidth() * s;
		double h_after = rect.getHeight() * s;

		final double MIN_PIX  = 15.0;  // almeno ~15px dopo il fit
		final double MIN_FREQ = 0.12;  // oppure almeno il 12% del viewport

		boolean big_pixels = (Math.max(w_after, h_after) >= MIN_PIX);
		// Counts as visible if the largest side reaches 15 px, or either side covers 12% of the
		// viewport.
		boolean big_cover  = (w_after / ext.width >= MIN_FREQ) || (h_after / ext.height >= MIN_FREQ);

		return big_pixels || big_cover;
	}

	/** Zoom (clamped) then center the rect just after re-layout. */
	private void zoomToRect( Rectangle2D r, int padding)
	{
		// pad attorno al contenuto 
		Rectangle2D padded = new Rectangle2D.Double(
									r.getX()      - padding,
									r.getY()      - padding,
									r.getWidth()  + 2 * padding,
									r.getHeight() + 2 * padding);

		Dimension ext = viewport.getExtentSize();
		if( ext.width <= 1 || ext.height <= 1) return;

		double sx   = ext.width  / padded.getWidth();
		double sy   = ext.height / padded.getHeight();
		double minS = 0.1, maxS = 20.0;
		// Fits the padded rect within the scale range 0.1..20; for example, a 200x100 rect padded
		// by 20 becomes 240x140, which in an 800x600 extent gives min(3.33, 4.29) = 3.33.
		double s    = Math.max( minS, Math.min( Math.min( sx, sy), maxS));

		canvas.setFitScale( s);
		canvas.revalidate();
		viewport.revalidate();

		// Hidden while the preferred size changes, so the view at the new scale with the old
		// scroll position is never painted.
		scrollPane.setVisible( false);
		// al prossimo giro di EDT, a layout fatto, centriamo sul rect (documentale)
		SwingUtilities.invokeLater( () -> {
			Dimension ext2 = viewport.getExtentSize();
			if( ext2.width <= 1 || ext2.height <= 1) {
				// The scroll pane is always shown again, even when centring is skipped.
				scrollPane.setVisible( true);
				return;
			}
			ViewBox   vb2  = canvas.getViewBox();
			int       pad2 = canvas.getInset();

			// centro in documento
			double cx   = padded.getCenterX();
			double cy   = padded.getCenterY();

			// documento -> viewport utente -> view position
			double xVal = (pad2 + (cx - vb2.getX()) * s);
			double yVal = (pad2 + (cy - vb2.getY()) * s);

			int newX = (int) Math.round( xVal - ext2.width  / 2.0);
			int newY = (int) Math.round( yVal - ext2.height / 2.0);

			scrollTo( newX, newY);
			scrollPane.setVisible( true);
		});
	}

	private void navigateToRect( Rectangle2D r)
	{
		if( r == null) return;

		// Normalises rects with a negative width or height, as from dragging up or to the left.
		double minX = Math.min( r.getX(), r.getX() + r.getWidth());
		double minY = Math.min( r.getY(), r.getY() + r.getHeight());

		double maxX = Math.max( r.getX(), r.getX() + r.getWidth());
		double maxY = Math.max( r.getY(), r.getY() + r.getHeight());

		// evita rettangoli degeneri (click e basta)
		if( (maxX - minX) < 2.0 || (maxY - minY) < 2.0) return;

		// build viewport-space rect (Java2D SelectionLayer coords)
		Rectangle vr = new Rectangle(
										(int) Math.floor( minX),
										(int) Math.floor( minY),
										(int) Math.ceil  ( maxX - minX),
										(int) Math.ceil  ( maxY - minY));

		// IMPORTANT: SelectionLayer -> Viewport
		// Se la selection layer è dentro lo scrollPane come “vista” (solitamente sì),
		// questa conversione produce coordinate compatibili con viewport.
		Rectangle sr = SwingUtilities.convertRectangle( state.selectionLayer, vr, viewport);

		// viewport -> documento (SVG coords)
		Point vp = viewport.getViewPosition();
		Rectangle2D doc = new Rectangle2D.Double(sr.getX() + vp.x, sr.getY() + vp.y, sr.getWidth(), sr.getHeight());
		doc = canvas.toDocumentRect( doc);

		if( doc != null)
			zoomToRect( doc, 20); // padding SVG-side
	}

	/** Centers the viewport on the document point picked in the mini-map. */
	@Override
	public void navigateTo( double x, double y)
	{
		centerOn( x, y);
	}

	/** Center the viewport on a point given in document coordinates, keeping the current scale. */
	private void centerOn( double x, double y)
	{
		ViewBox vb    = canvas.getViewBox();
		int     inset = canvas.getInset();
		double  s     = canvas.getScale();
		Dimension ext = viewport.getExtentSize();
		if( ext.width <= 1 || ext.height <= 1) return;

		double xVal = inset + (x - vb.getX()) * s;
		double yVal = inset + (y - vb.getY()) * s;

		scrollTo( (int) Math.round( xVal - ext.width / 2.0), (int) Math.round( yVal - ext.height / 2.0));
	}

	/*----------------------------------------------------------*
	 *       INTERACTION HANDLERS (wheel + drag + pan)          *
	 *----------------------------------------------------------*/
	private void installWheel()
	{
		canvas.addMouseWheelListener( e -> {
			// No wheel zoom or scroll while selection mode is active.
			if( state.selectionLayer.toggle()) return;

			if( e.isControlDown())
			{ 
				// vertical scroll
				e.consume();
				int direction = e.getPreciseWheelRotation() > 0 ? 1 : -1;
				int increment = Math.max( 1, scrollPane.getVerticalScrollBar().getUnitIncrement( direction));
				int amount    = (int) Math.round( e.getPreciseWheelRotation() * increment * e.getScrollAmount());
				// The amount is doubled to speed up Ctrl-wheel scrolling; Ctrl here scrolls
				// vertically instead of zooming.
				scrollBy( 0, amount * 2);
			}
			else if( e.isShiftDown())
			{ 
				// horizontal scroll
				e.consume();
				int direction = e.getPreciseWheelRotation() > 0 ? 1 : -1;
				int increment = Math.max( 1, scrollPane.getHorizontalScrollBar().getUnitIncrement( direction));
				int amount    = (int) Math.round( e.getPreciseWheelRotation() * increment * e.getScrollAmount());
				scrollBy( amount * 2, 0);
			}
			else
			{ 
				// Wheel up zooms in by 15%, wheel down by the inverse, anchored at the mouse
				// position.
				double  factor  = e.getPreciseWheelRotation() < 0 ? 1.15 : 1.0 / 1.15;
				Point   mouseVp = SwingUtilities.convertPoint( canvas, e.getPoint(), viewport);
				zoomAt( factor, mouseVp);
			}
		});

		canvas.addMouseMotionListener( new HoverListener(this));
	}

	private void installDrag()
	{
		DragHandler drag = new DragHandler( this);
		canvas.addMouseListener( drag);
		canvas.addMouseMotionListener( drag);
	} 
}
