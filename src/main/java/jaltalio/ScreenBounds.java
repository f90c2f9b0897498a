package jaltalio;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Tells whether stored window bounds still show on one of the screens.
 */
final class ScreenBounds {

	private ScreenBounds() {
	}

	/**
	 * True when the bounds overlap the bounds of a screen; false for null bounds.
	 */
	static boolean isVisibleOnScreen(Rectangle bounds) {
		if (bounds == null) {
			return false;
		}
		// Screen bounds lie in one shared coordinate space, so the stored bounds compare directly.
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			// Any overlap with any screen counts, so a window that is partly off screen still
			// counts as visible.
			if (device.getDefaultConfiguration().getBounds().intersects(bounds)) {
				return true;
			}
		}
		return false;
	}
}
