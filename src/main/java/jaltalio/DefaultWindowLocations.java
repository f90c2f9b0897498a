package jaltalio;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Default window bounds on a screen: the comparison window takes the centre of the usable area,
 * the target model window its left half and the contribution model window its right half.
 */
public class DefaultWindowLocations {
	private final Rectangle usable;

	/**
	 * @param screen the screen to place the windows on; null means the default screen
	 */
	public DefaultWindowLocations(GraphicsConfiguration screen) {
		// A null screen falls back to the default screen of the local environment.
		GraphicsConfiguration config = screen != null ? screen
				: GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		Rectangle bounds = config.getBounds();
		// The insets are taken off so that windows avoid taskbars and menu bars. A 1920x1080
		// screen with a 40-pixel bottom inset leaves 1920x1040.
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
		usable = new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
				bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
	}

	/**
	 * The comparison window: 80 percent of the usable area, centred.
	 */
	public Rectangle getDefaultBounds() {
		// On 1920x1040 this gives 1536x832 at (192, 104). The multiply comes first to keep integer
		// precision.
		int width = usable.width * 4 / 5;
		int height = usable.height * 4 / 5;
		return new Rectangle(usable.x + (usable.width - width) / 2, usable.y + (usable.height - height) / 2, width, height);
	}

	public Rectangle getDocumentWindowBounds() {
		return getDefaultBounds();
	}

	/**
	 * The target model window: the left half of the usable area.
	 */
	public Rectangle getTargetBounds() {
		return new Rectangle(usable.x, usable.y, usable.width / 2, usable.height);
	}

	public Rectangle getTargetWindowBounds() {
		return getTargetBounds();
	}

	/**
	 * The contribution model window: the right half of the usable area.
	 */
	public Rectangle getContribBounds() {
		// The remaining width goes to this half, so the halves always cover the area. For 1921
		// pixels: 960 on the left, 961 on the right.
		return new Rectangle(usable.x + usable.width / 2, usable.y, usable.width - usable.width / 2, usable.height);
	}

	public Rectangle getContribWindowBounds() {
		return getContribBounds();
	}
}
