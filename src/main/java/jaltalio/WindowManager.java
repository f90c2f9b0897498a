package jaltalio;

import java.util.ArrayList;
import java.util.List;

import com.sun.jna.Platform;
import com.sun.jna.platform.DesktopWindow;
import com.sun.jna.platform.WindowUtils;

/**
 * The visible top-level windows of the desktop, listed through the operating system. Only Windows
 * lets the program list them; elsewhere no window is found.
 */
public final class WindowManager {

	private WindowManager() {
	}

	private static List<DesktopWindow> windows() {
		// Off Windows the list is empty, so lookups find nothing rather than failing. The true
		// argument limits the list to visible windows.
		return Platform.isWindows() ? WindowUtils.getAllWindows(true) : new ArrayList<>();
	}

	/** The titles of the visible windows. */
	public static List<String> getWindowTitles() {
		// Titles may repeat, and untitled windows give empty entries.
		List<String> titles = new ArrayList<>();
		for (DesktopWindow w : windows()) {
			titles.add(w.getTitle());
		}
		return titles;
	}

	/** The visible window with exactly this title, or null. */
	public static WindowHandle findByTitle(String title) {
		for (DesktopWindow w : windows()) {
			// Exact match; of several windows with the same title, the first listed wins.
			if (w.getTitle().equals(title)) {
				return new WindowHandle(w);
			}
		}
		return null;
	}
}
