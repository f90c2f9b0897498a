package jaltalio;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.io.File;
import java.util.List;

/**
 * Shows a model element in the MATLAB window that displays it: prepare opens the model and that
 * window and locates it, the window is then moved to the wanted place, and finish shows the
 * element in it.
 */
public abstract class WindowPlacer {
	protected final DiffInput context;
	/**
	 * simulinkContext and connection always hold the same session, because setConnection sets
	 * both.
	 */
	protected MatlabConnection2 simulinkContext;
	protected MatlabConnection2 connection;
	/** The window found by prepare, or null. */
	protected WindowHandle windowHandle;

	protected WindowPlacer(DiffInput context) {
		this.context = context;
	}

	public void setConnection(MatlabConnection2 connection) {
		this.simulinkContext = connection;
		this.connection = connection;
	}

	/**
	 * Shows the element through the session; a null location leaves the window where MATLAB puts
	 * it.
	 */
	public void show(MatlabConnection2 connection, Rectangle location, GraphicsConfiguration config,
			ProgressSink progress) throws SimulinkDisplayException {
		// Stored first because prepare and finish use the session.
		setConnection(connection);
		try {
			prepare(progress);
			// Without a location, the window is neither moved nor raised before finish.
			if (location != null) {
				placeWindow(location, config);
			}
			finish();
		} catch (StateflowLookupException e) {
			// A Stateflow lookup failure reaches the caller as a display failure with the same
			// message; the cause is not chained.
			throw new SimulinkDisplayException(e.getMessage());
		}
	}

	protected abstract void prepare(ProgressSink progress) throws SimulinkDisplayException, StateflowLookupException;

	protected abstract void finish() throws SimulinkDisplayException, StateflowLookupException;

	/** Opens the model, coloring its changes when the context's options say so. */
	protected void openModel(ProgressSink progress) {
		openFile(modelFile(), progress);
	}

	protected void begin(ProgressSink progress) {
		// By default, beginning means opening the model.
		openModel(progress);
	}

	protected void openFile(File file, ProgressSink progress) {
		FileOpener.ensureModelOpen(simulinkContext, file, context.loader, progress);
	}

	protected File modelFile() {
		return context.file;
	}

	/** The title of the model's window: the model name. */
	protected String windowTitle() {
		return MatlabConnection2.modelName(modelFile().getPath());
	}

	/**
	 * The window of the system at the path below the model, with or without Simulink's " - Simulink"
	 * suffix and unsaved-changes marker.
	 */
	protected WindowHandle findWindowByTitle(String windowName, BlockPath path) {
		// For window name m, a subsystem path p gives m/p, and the root path gives just m.
		String title = path.isRoot() ? windowName : windowName + "/" + path.getPath(false);
		// The title list is read once and reused for all four candidates.
		List<String> titles = WindowManager.getWindowTitles();
		// Candidates are tried in this order, so an exact title wins over a suffixed one.
		for (String cand : new String[] { title, title + " - Simulink", title + " *", title + " * - Simulink" }) {
			WindowHandle ch = findWindow(titles, cand, WindowFocusCheck.TITLE_VARIANTS);
			if (ch != null) {
				return ch;
			}
		}
		return null;
	}

	/** The first window of the list whose title matches the candidate, or null. */
	protected WindowHandle findWindow(List<String> titles, String candidate, WindowFocusCheck check) {
		for (String title : titles) {
			if (check.matches(title, candidate)) {
				// The handle is found again by title, so with several windows of that title the
				// first one listed is returned.
				return WindowManager.findByTitle(title);
			}
		}
		return null;
	}

	/**
	 * Moves the located window to the bounds, given in the screen coordinates of the
	 * configuration, and raises it.
	 */
	public void placeWindow(Rectangle location, GraphicsConfiguration config) {
		// Does nothing when prepare found no window.
		if (windowHandle != null) {
			// The default transform maps user-space bounds to device pixels; at 150% scaling, a
			// width of 100 becomes 150.
			windowHandle.moveTo(config.getDefaultTransform().createTransformedShape(location).getBounds());
		}
	}
}
