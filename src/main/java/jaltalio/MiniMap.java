/*
 * Shows a thumbnail of the whole SVG document with a translucent rectangle marking the part
 * visible in the viewport, and recenters the main view on a picked point. The thumbnail is
 * rendered on first need, scaled to fit the 180x130 panel minus padding, and reused while both
 * image and bounds exist. The view rectangle is recomputed from the viewport each time the panel
 * is shown. When expanded the panel stays up; when collapsed, refresh shows it briefly and a
 * one-shot timer hides it.
 */
package jaltalio;

import com.github.weisj.jsvg.view.ViewBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Timer;

public final class MiniMap extends JComponent
{
	private final SvgCanvas    canvas;
	private final JViewport    viewport;

	/**
	 * Visible viewport area in document coordinates, or null while the viewport has no size.
	 */
	private Rectangle2D viewRect;

	/**
	 * Receives panTo's target; panTo does nothing while this is null.
	 */
	private ZoomNavigator navigator;

	private final Timer hideTimer;

	boolean dirty;

	// Thumbnail
	private BufferedImage thumbnail;
	private Rectangle2D thumbnailBounds; // component space

	/**
	 * Drives refresh: true keeps the panel shown, false shows it only briefly. The close button
	 * and toggle() change it.
	 */
	private boolean expanded = true;

	/**
	 * Never null: setCloseAction swaps a null argument for a no-op.
	 */
	private Runnable closeAction = () -> {};

	public MiniMap(SvgCanvas c, JViewport vp) {
		this.canvas = Objects.requireNonNull(c);
		this.viewport = Objects.requireNonNull(vp);

		setOpaque(false);
		setLayout(null);

		JButton closeBtn = new JButton("\u2715");
		closeBtn.setFocusable(false);
		closeBtn.setOpaque(false);
		closeBtn.setContentAreaFilled(false);
		closeBtn.setBorderPainted(false);
		closeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		closeBtn.setForeground(new Color(80, 80, 80));
		
		// The close button also clears expanded, so later refresh calls only show the panel
		// temporarily.
		closeBtn.addActionListener(e -> {
			hidePanel();
			closeAction.run();
		});
		
		add(closeBtn);
		// Placed by hand at the right edge of the 180px preferred width, since the layout is null.
		closeBtn.setBounds(160, 0, 20, 20);
		
		/* hide */
		this.hideTimer = new Timer(1400, e -> {
			setVisible(false);
			repaint();
		});
		// Fires once, 1400 ms after the last start or restart.
		this.hideTimer.setRepeats(false);

		MiniMapMouseHandler handler = new MiniMapMouseHandler(this);
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}

	public void setNavigator( ZoomNavigator z)
	{
		this.navigator = z;
	}
	
	public void setCloseAction(Runnable action) {
	    this.closeAction = action != null ? action : () -> {};
	}

	public void refresh()
	{
		if( expanded)
			showNow();
		else
			showTemporarily();
	}
	
	private void showPanel()
	{
		setVisible(true);
		revalidate();
		repaint();
	}
	
	private void hidePanel()
	{
		expanded = false;
		setVisible(false);
		revalidate();
		repaint();
	}
	
	/**
	 * Returns the new state, so true means the panel is now shown.
	 */
	public boolean toggle()
	{
		expanded = !expanded;
		if( expanded)
			showPanel();
		else
			hidePanel();
		
		return expanded;
	}
	
	public void showNow()
	{
		// Cancels a pending hide left by showTemporarily so the panel stays up.
		hideTimer.stop();
		ensureThumbnail();
		updateViewRect();
		if( !isVisible())
			setVisible(true);
		repaint();
	}

	public void showTemporarily()
	{
		ensureThumbnail();  /* rendering thumbnail */
		updateViewRect();
		if( !isVisible())
			setVisible(true);			
		// restart pushes the hide back, so repeated calls keep the panel visible until 1400 ms
		// after the last one.
		hideTimer.restart();
		repaint();
	}

	public void updateViewRect()
	{
		Point vp = viewport.getViewPosition();
		Dimension ext = viewport.getExtentSize();

		// An unsized viewport leaves viewRect null, and paint then skips the rectangle.
		if( ext.width <= 0 || ext.height <= 0)
		{
			viewRect = null;
			return;
		}

		Rectangle2D rect    = new Rectangle2D.Double( vp.x, vp.y, ext.width, ext.height);
		this.viewRect = canvas.toDocumentRect( rect);
		repaint();
	}

	void panTo( Point p) 
	{
		if( navigator == null || thumbnailBounds == null) return;
		ViewBox box = canvas.getViewBox();
		if( box == null) return;
		if( thumbnailBounds.getWidth() <= 0 || thumbnailBounds.getHeight() <= 0) return;

		// A point outside the thumbnail is clamped to its edge. Example: thumbnail x=20, width
		// 140, view box x=0, width 700; a click at x=90 gives fx=0.5 and document x=350.
		double cx = Math.max( thumbnailBounds.getMinX(), Math.min( p.x, thumbnailBounds.getMaxX()));
		double cy = Math.max( thumbnailBounds.getMinY(), Math.min( p.y, thumbnailBounds.getMaxY()));
		double fx = ( cx - thumbnailBounds.getX()) / thumbnailBounds.getWidth();
		double fy = ( cy - thumbnailBounds.getY()) / thumbnailBounds.getHeight();
		double dx = box.getX() + fx * box.getWidth();
		double dy = box.getY() + fy * box.getHeight();
		
		navigator.navigateTo( dx, dy);
	}

	private void ensureThumbnail()
	{
		if( thumbnail == null || thumbnailBounds == null)
			renderThumbnail();
	}

	private void renderThumbnail()
	{
		// Yields the padded area (10,10) of size 160x110.
		Rectangle2D area = insetRect( 180, 130);
		if( area == null) { thumbnail = null; thumbnailBounds = null; return; }

		ViewBox box = canvas.getViewBox();
		if( box == null || box.getWidth() <= 0 || box.getHeight() <= 0)
		{ thumbnail = null; thumbnailBounds = null; return; }

		// Uniform scale keeps the aspect ratio: a 800x400 view box gives min(160/800, 110/400) =
		// 0.2, so the image is 160x80.
		double s = Math.min( area.getWidth() / box.getWidth(), area.getHeight() / box.getHeight());
		if( s <= 0) { thumbnail = null; thumbnailBounds = null; return; }

		// At least 1px per side, because a BufferedImage needs positive dimensions.
		int tw = Math.max( 1, (int) Math.round( box.getWidth()  * s));
		int th = Math.max( 1, (int) Math.round( box.getHeight() * s));

		BufferedImage img = new BufferedImage( tw, th, BufferedImage.TYPE_INT_ARGB);
		Graphics2D    g2  = img.createGraphics();
		try
		{
			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,     RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint( RenderingHints.KEY_RENDERING,        RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint( RenderingHints.KEY_STROKE_CONTROL,   RenderingHints.VALUE_STROKE_PURE);
			g2.setColor( Color.WHITE);
			g2.fillRect( 0, 0, tw, th);

			// Simula la trasformazione del canvas in piccolo
			AffineTransform miniAT = new AffineTransform();
			miniAT.scale( s, s);
			// translate applies to points first, so the view box origin lands at image (0,0)
			// before scaling.
			miniAT.translate( -box.getX(), -box.getY());
			g2.transform( miniAT);

			canvas.getDocument().render( canvas, g2);
		}
		finally
		{
			g2.dispose();
		}

		// Centers the image in the padded area: for 160x80, ty = 10 + (110 - 80) / 2 = 25.
		double tx = area.getX() + (area.getWidth()  - tw) / 2.0;
		double ty = area.getY() + (area.getHeight() - th) / 2.0;
		thumbnail = img;
		thumbnailBounds    = new Rectangle2D.Double( tx, ty, tw, th);
	}

	private Rectangle2D insetRect( int w, int h)
	{
		final int pad = 10;
		// Returns null when the padding would leave no room, which renderThumbnail treats as no
		// thumbnail.
		if( w <= pad*2 || h <= pad*2) return null;
		return new Rectangle2D.Double( pad, pad, w - pad*2, h - pad*2);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(180, 130);
	}

	@Override
	protected void paintComponent( Graphics g)
	{
		super.paintComponent( g);
		// Also rendered here so the thumbnail appears even if the panel became visible without
		// showNow or showTemporarily.
		ensureThumbnail();

		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			final int w = getWidth();
			final int h = getHeight();

			// fondo + bordo
			g2.setColor( new Color( 255, 255, 255, 220));
			// Width and height minus 1 so the outline stays inside the component.
			g2.fillRoundRect( 0, 0, w-1, h-1, 14, 14);

			g2.setColor( new Color( 120, 120, 120, 180));
			g2.drawRoundRect( 0, 0, w-1, h-1, 14, 14);

			// thumbnail
			if( thumbnail != null && thumbnailBounds != null)
			{
				g2.drawImage(
								thumbnail,
								(int) Math.round(thumbnailBounds.getX()),
								(int) Math.round(thumbnailBounds.getY()),
								(int) Math.round(thumbnailBounds.getWidth()),
								(int) Math.round(thumbnailBounds.getHeight()),
								null);
				g2.setColor( new Color( 140, 140, 140));
				g2.draw( thumbnailBounds);
			}

			// viewport rectangle
			if( viewRect != null && thumbnailBounds != null)
			{
				ViewBox box = canvas.getViewBox();
				if (box != null && box.getWidth() > 0 && box.getHeight() > 0) 
				{
					// Uses the same document-to-thumbnail scale as the image: with view box width
					// 700 and thumbnail width 140, a 350-unit view width becomes 70px.
					Rectangle2D.Double v = new Rectangle2D.Double(
									thumbnailBounds.getX() + (viewRect.getX() - box.getX()) * thumbnailBounds.getWidth() / box.getWidth(),
									thumbnailBounds.getY() + (viewRect.getY() - box.getY()) * thumbnailBounds.getHeight() / box.getHeight(),
									viewRect.getWidth() * thumbnailBounds.getWidth() / box.getWidth(),
									viewRect.getHeight() * thumbnailBounds.getHeight() / box.getHeight());

					g2.setColor( new Color( 80, 140, 255, 45));
					g2.fill( v);

					g2.setColor( new Color( 70, 120, 220, 220));
					g2.setStroke( new BasicStroke( 1.2f));
					g2.draw( v);
				}
			}
		}
		finally
		{
			g2.dispose();
		}
	}
}
