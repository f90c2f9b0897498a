package jaltalio;

import java.awt.Rectangle;

import com.sun.jna.platform.DesktopWindow;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinUser;

/**
 * A top-level window of another program (MATLAB), which can be moved and brought to the front.
 */
public class WindowHandle {
	private final DesktopWindow window;

	WindowHandle(DesktopWindow window) {
		this.window = window;
	}

	/** Restores the window if minimized, gives it the bounds (in device pixels) and raises it. */
	public void moveTo(Rectangle bounds) {
		// Restoring first lets a minimized or maximized window take the new bounds.
		User32.INSTANCE.ShowWindow(window.getHWND(), WinUser.SW_RESTORE);
		// The final true asks the window to repaint after the move.
		User32.INSTANCE.MoveWindow(window.getHWND(), bounds.x, bounds.y, bounds.width, bounds.height, true);
		toFront();
	}

	public void toFront() {
		// Windows may decline to change the foreground window, in which case this has no visible
		// effect.
		User32.INSTANCE.SetForegroundWindow(window.getHWND());
	}
}
