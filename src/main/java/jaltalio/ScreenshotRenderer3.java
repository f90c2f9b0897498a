package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.garravik.product.simmerge.BreakLinkPaths;
import com.garravik.product.simmerge.ModelPaths;
import com.garravik.product.simmerge.SetupFiles;

/**
 * Takes the screenshots of both models of a comparison, each into its own directory: one of each
 * system of the model and one of each changed element that is not such a system.
 */
public class ScreenshotRenderer3 {
	private final FileReviewSource source;
	private final Options options;
	private final File leftDir;
	private final File rightDir;
	/**
	 * Filled by render and never cleared, so a second render adds to the elements of the first.
	 */
	private final Set<ModelElement> leftShots = new HashSet<>();
	private final Set<ModelElement> rightShots = new HashSet<>();

	public ScreenshotRenderer3(FileReviewSource source, Options options, File leftDir, File rightDir) {
		this.source = source;
		this.options = options;
		this.leftDir = leftDir;
		this.rightDir = rightDir;
	}

	/** Prints the target model into the left directory, then the contributor into the right one. */
	public void render(ProgressSink sink, MatlabConnection2 matlab) throws ScreenshotException {
		// Each side gets half of the 100: the target runs from 0 to 50 and the contributor from 50
		// to 100.
		sink.setTotal(100.0);
		render(new SubProgress(sink, 0.0, 50.0), matlab, TreeFlavor.Target, leftDir, leftShots);
		render(new SubProgress(sink, 50.0, 100.0), matlab, TreeFlavor.Contributor, rightDir, rightShots);
	}

	private void render(ProgressSink sink, MatlabConnection2 matlab, TreeFlavor side, File dir, Set<ModelElement> shots)
			throws ScreenshotException {
		DiffItem root = source.getComparison().getRoot();
		ModelElement rootElement = elementOf(root, side);
		// A side with no element at the root is skipped: nothing is printed into its directory and
		// its set stays empty.
		if (rootElement == null) {
			return;
		}
		Set<ModelElement> changes = new HashSet<>();
		// The root itself counts as a change when it is not unchanged.
		collectChanges(root, side, changes);
		List entries = ScreenshotGenerator.screenshotsFor(rootElement, changes);
		for (Object entry : entries) {
			// The elements are recorded before printing, so they are in the set even if
			// writeScreenshots then throws.
			shots.add(((ScreenshotEntry) entry).getElement());
		}
		BreakLinkPaths paths = SetupFiles.resolveSetupPaths(source.getTargetSpecs(), source.getWorkspace(), side);
		ModelPaths modelPaths = new ModelPaths(paths.setupScript, paths.setupScriptDir,
				paths.origModel.getParentFile(), paths.inModel);
		// Each side's files are read with the charset configured for that side.
		Charset charset = side == TreeFlavor.Target ? source.getCharsetSettings().getTargetCharset()
				: source.getCharsetSettings().getContributorCharset();
		// Any format other than SVG passes false here.
		ScreenshotGenerator.writeScreenshots(new ProgressTask(new ProgressAdapter(sink)),
				options.getScreenshotSettings() == ScreenshotFormat.SVG, dir, modelPaths, entries, charset,
				rootElement.getForest(), matlab, source, side);
	}

	/** The elements of the side that the changed items below the item stand for. */
	private static void collectChanges(DiffItem item, TreeFlavor side, Set<ModelElement> changes) {
		ModelElement element = elementOf(item, side);
		// An item counts when it is not unchanged and has an element on this side. Its children
		// are walked either way.
		if (element != null && !item.isUnchanged()) {
			changes.add(element);
		}
		for (DiffItem child : item.getChildren()) {
			collectChanges(child, side, changes);
		}
	}

	private static ModelElement elementOf(DiffItem item, TreeFlavor side) {
		ChangeSet changes = item.getChangeSet();
		// Items without a change set have no element on either side.
		if (changes == null) {
			return null;
		}
		return side == TreeFlavor.Target ? changes.getTargetElement() : changes.getContributorElement();
	}

	/** The elements of the target model that were printed. */
	public Set<ModelElement> getLeftShots() {
		return leftShots;
	}

	/**
	 * The elements of the contributor model that were printed.
	 */
	public Set<ModelElement> getRightShots() {
		return rightShots;
	}
}
