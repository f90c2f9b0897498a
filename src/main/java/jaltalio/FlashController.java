package jaltalio;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.io.File;

/**
 * Shows the element of a difference in the model of one side, in the MATLAB window that displays
 * it, optionally highlighted and moved to where the user keeps that side's window.
 */
public class FlashController {
	private final GraphicsConfiguration config;
	private final MatlabConnection2 connection;
	private final FileReviewSource source;
	private final ProgressSink progress;

	public FlashController(GraphicsConfiguration config, MatlabConnection2 connection, FileReviewSource source,
			ProgressSink progress) {
		this.config = config;
		this.connection = connection;
		this.source = source;
		this.progress = progress;
	}

	/** Shows the element highlighted, in its side's window position. */
	public void flash(DiffItem item, TreeFlavor side) {
		flash(item, side, true, true);
	}

	public void flash(DiffItem item, TreeFlavor side, boolean highlight) {
		flash(item, side, highlight, true);
	}

	/**
	 * Shows the element of the item on the side, or that of its nearest ancestor that has one
	 * there which can be shown. With highlight, a Simulink element is colored with the display
	 * highlight; with placeWindow, its window goes to the side's saved position.
	 */
	public void flash(DiffItem item, TreeFlavor side, boolean highlight, boolean placeWindow) {
		// Progress runs from 0 to 100: showing the element reports within 0 to 90, and the rest is
		// set when done.
		progress.setTotal(100.0);
		DiffItem shown = item;
		ModelElement element = elementOf(shown, side);
		// Climbs until an element exists and can be handled, or until the root; the root's element
		// is used even if it cannot be handled.
		while ((element == null || !ElementHandlerFactory.isSupported(element)) && shown.getParent() != null) {
			shown = shown.getParent();
			element = elementOf(shown, side);
		}
		// No element on this side from the item up to the root, so nothing is shown.
		if (element == null) {
			return;
		}
		MergeWorkspace files = source.getWorkspace();
		// Any side other than target and contributor reads the ancestor file.
		File file = side == TreeFlavor.Target ? files.getTargetFile()
				: side == TreeFlavor.Contributor ? files.getContributorFile() : files.getAncestorFile();
		DiffInput input = new DiffInput(file, side == TreeFlavor.Target,
				ViewOptions.createIfEnabled(source.getComparison().getRoot(), side));
		WindowPlacer placer = ElementHandlerFactory.create(element, input);
		// Without placement the position is null; the base side gives null even with placement.
		placer.show(connection, placeWindow ? windowPosition(side) : null, config, new SubProgress(progress, 0.0, 90.0));
		// Only placers that also implement WindowActions get the highlight; others are shown
		// plain.
		if (highlight && placer instanceof WindowActions) {
			((WindowActions) placer).applyLayout();
			((WindowActions) placer).refresh();
		}
		progress.setValue2(100.0);
	}

	/** Shows the element that contains the item's element. */
	public void flashTree(DiffItem item, TreeFlavor side, boolean highlight, boolean placeWindow) {
		// At the root the item itself is shown, since it has no parent.
		flash(item.getParent() != null ? item.getParent() : item, side, highlight, placeWindow);
	}

	private static ModelElement elementOf(DiffItem item, TreeFlavor side) {
		ChangeSet changes = item.getChangeSet();
		if (changes == null) {
			return null;
		}
		// Any side other than target and contributor maps to the base element.
		return side == TreeFlavor.Target ? changes.getTargetElement()
				: side == TreeFlavor.Contributor ? changes.getContributorElement() : changes.getBaseElement();
	}

	/** The saved window position of the side; the base side has none. */
	private Rectangle windowPosition(TreeFlavor side) {
		// The defaults come from the screen configuration given at construction.
		DefaultWindowLocations defaults = new DefaultWindowLocations(config);
		if (side == TreeFlavor.Target) {
			return SimDiffSettings.getInstance().getTargetWindowPosition(defaults);
		}
		return side == TreeFlavor.Contributor ? SimDiffSettings.getInstance().getContribWindowPosition(defaults) : null;
	}
}
