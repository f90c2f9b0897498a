/*
 * Transparent overlay that lets the user drag out a rectangle and passes it to a handler.
 * startZoom arms the selector and swaps in a zoom cursor; the package-private drag methods then
 * move the state from ARMED to DRAGGING and back to IDLE. Escape cancels at any point. While idle
 * the overlay contains no point, so mouse events reach the components beneath it.
 */
package jaltalio;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public final class ZoomRegionSelector extends JComponent {
	private ZoomState state = ZoomState.IDLE;

	private Point anchorPoint;
	private Rectangle2D zoomRegion;
	private Consumer<Rectangle2D> completionHandler;

	private Cursor savedCursor;
	/**
	 * Built once in the constructor; falls back to a crosshair if the image can't be turned into a
	 * cursor.
	 */
	private final Cursor zoomCursor;

	public ZoomRegionSelector() {
		setOpaque(false);
		setEnabled(true);
		setVisible(true);

		this.zoomCursor = createZoomCursor();

		installMouseListeners();
		installCancelKey();
	}

	/**
	 * With a 32 by 32 best size the hotspot lands at (24, 19).
	 */
	private Cursor createZoomCursor() {
		try {
			Image cursorImage = IconLoader.load("mv_zoom_cursor.png").getImage();
			Dimension size = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);

			// Scaled only when the loaded image differs from the size the toolkit prefers for a 32
			// by 32 request.
			if (cursorImage.getWidth(null) != size.width
					|| cursorImage.getHeight(null) != size.height) {
				cursorImage = cursorImage.getScaledInstance(size.width, size.height,
						Image.SCALE_SMOOTH);
			}

			// Hotspot in the lower right quarter of the cursor image.
			Point hotspot = new Point((size.width / 4) * 3, (size.height / 4) * 3 - 5);

			return Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot, "ZoomCursor");

		} catch (Exception ignore) {
			// Any failure in loading, scaling or creating the cursor gives the crosshair instead.
			return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		}
	}

	/**
	 * Starts zoom region selection.
	 *
	 * <p>When the user finishes the drag operation, {@code completionHandler}
	 * receives the selected rectangle in component coordinates.
	 *
	 * @param completionHandler callback invoked when the selection finishes
	 */
	public void startZoom(Consumer<Rectangle2D> completionHandler) {
		this.completionHandler = Objects.requireNonNull(completionHandler,
				"completionHandler must not be null");

		// Clears a rectangle left from an earlier selection before arming.
		resetZoomState();

		state = ZoomState.ARMED;
		applyZoomCursor();
		// Escape works even without focus, since its binding applies to the whole window.
		requestFocusInWindow();
		repaint();
	}

	public void cancelZoom() {
		// Does nothing while idle, so a stray Escape leaves the cursor alone.
		if (!isActive()) {
			return;
		}

		restoreCursor();
		state = ZoomState.IDLE;
		resetZoomState();
		repaint();
	}

	public boolean isActive() {
		return state != ZoomState.IDLE;
	}

	/** Starts a selection whose rectangle goes to the handler, as {@link #startZoom} does. */
	public void subscribe(Consumer<Rectangle2D> completionHandler) {
		startZoom(completionHandler);
	}

	/** True while a selection is under way, so the view's own mouse handling stands aside. */
	public boolean toggle() {
		return isActive();
	}

	@Override
	public boolean contains(int x, int y) {
		// Returning false while idle makes Swing skip this overlay for mouse events, so the view
		// beneath handles them.
		return isActive() && super.contains(x, y);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Only the outline is drawn, in the graphics' current color; nothing is filled.
		if (zoomRegion == null) {
			return;
		}

		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.draw(zoomRegion);
		} finally {
			g2.dispose();
		}
	}

	private void installMouseListeners() {
		ZoomSelectionMouseHandler selectionListener = new ZoomSelectionMouseHandler(this);

		addMouseListener(selectionListener);
		addMouseMotionListener(selectionListener);
	}

	private void installCancelKey() {
		final String actionKey = "cancelZoomRegion";

		// WHEN_IN_FOCUSED_WINDOW fires the binding even when another component in the window has
		// focus.
		getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionKey);

		getActionMap().put(actionKey, new CancelZoomAction(this));
	}

	/**
	 * Ignored while idle; from ARMED or DRAGGING it restarts the rectangle at the press point with
	 * zero size.
	 */
	void beginDrag(MouseEvent e) {
		if (!isActive()) {
			return;
		}

		anchorPoint = e.getPoint();
		zoomRegion = new Rectangle2D.Double(anchorPoint.x, anchorPoint.y, 0, 0);
		state = ZoomState.DRAGGING;

		repaint();
	}

	void updateDrag(MouseEvent e) {
		// Moves before a press, or after the selection has ended, are ignored.
		if (state != ZoomState.DRAGGING || anchorPoint == null) {
			return;
		}

		Point current = e.getPoint();

		// Normalizes so the rectangle grows in any direction: anchor (50, 40) and pointer (20, 70)
		// give x 20, y 40, width 30 and height 30.
		int x = Math.min(anchorPoint.x, current.x);
		int y = Math.min(anchorPoint.y, current.y);
		int width = Math.abs(anchorPoint.x - current.x);
		int height = Math.abs(anchorPoint.y - current.y);

		zoomRegion = new Rectangle2D.Double(x, y, width, height);

		repaint();
	}

	void completeZoom() {
		if (!isActive()) {
			return;
		}

		// The region and handler are copied first because resetting clears the region. The handler
		// runs last, after the state is IDLE, so it may start a new selection.
		Rectangle2D selectedRegion = zoomRegion;
		Consumer<Rectangle2D> handler = completionHandler;

		restoreCursor();
		state = ZoomState.IDLE;
		resetZoomState();
		repaint();

		// A click without a drag leaves no region or a 0 by 0 one, and a side of 2 pixels or less
		// also counts as too small, so the handler is skipped.
		boolean tooSmall = selectedRegion == null || selectedRegion.getWidth() <= 2
				|| selectedRegion.getHeight() <= 2;

		if (handler != null && !tooSmall) {
			handler.accept(selectedRegion);
		}
	}

	private void resetZoomState() {
		anchorPoint = null;
		zoomRegion = null;
	}

	private void applyZoomCursor() {
		// The original cursor is saved only once, so starting again while armed never stores the
		// zoom cursor as the one to restore.
		if (savedCursor == null) {
			savedCursor = getCursor();
		}

		setCursor(zoomCursor);
	}

	private void restoreCursor() {
		if (savedCursor != null) {
			setCursor(savedCursor);
			savedCursor = null;
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
	}
}
