package jaltalio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.ModelPaths;

/**
 * Generates the report screenshots based on information provided by differencer
 * and then generates the screenshots.
 */
public class ScreenshotGenerator {

    private static final Logger logger = LoggerFactory.getLogger(ScreenshotGenerator.class);
	/**
	 * Render screenshots for the left and right models.
	 */
	public static void generate(ProgressSink sink, FileReviewSource source,
			MatlabConnection2 matlab, PeerReviewGenerationStats context, File dir,
			Options options) throws ScreenshotException {

		File leftDir = new File(dir, "leftscreenshots");
		// The mkdir result is ignored; a folder that already exists is reused.
		leftDir.mkdir();
		File rightDir = new File(dir, "rightscreenshots");
		rightDir.mkdir();

		long start = System.currentTimeMillis();

		ScreenshotRenderer3 renderer = new ScreenshotRenderer3(source, options,
				leftDir, rightDir);

		renderer.render(sink, matlab);

		Set left = renderer.getLeftShots();
		Set right = renderer.getRightShots();

		// svgTime covers rendering only, not the statistics gathering that follows.
		context.stats.svgTime = System.currentTimeMillis() - start;

		context.accumulateSvgStats(leftDir, rightDir);
		// The right set is passed before the left set in this call.
		context.accumulateScreenshotStats(leftDir, rightDir, right, left);
	}

	/**
	 * Writes an empty "v2.svg" file if @c{svg} is set, then renders the
	 * requested screenshot @c{entries}, either with the overriding generator or
	 * through the MATLAB connection.
	 */
	static void writeScreenshots(ProgressMonitor monitor, boolean svg, File outDir, ModelPaths settings, List entries, Charset charset, ModelDocument modelDocument,
			MatlabConnection2 matlab, FileReviewSource source, TreeFlavor flavor) throws ScreenshotException {

		if (svg) {
			try {
				File f = new File(outDir, "v2.svg");
				// A minimal empty SVG document is written whenever svg is set, even if there are
				// no entries. A write failure is only logged.
				String fs = "<svg xmlns=\"http://www.w3.org/2000/svg\"/>";
				Files.writeString(f.toPath(), fs);
			} catch (IOException ex) {
				logger.error("Error creating v2.svg", ex);
			}
		}

		if (entries.isEmpty()) {
			return;
		}

		// With an overridden connection, screenshots come from the v2 highlight records instead of
		// from MATLAB printing.
		if (MatlabConnection.isOverridden()) {
			String sv2 = createVersion2(monitor, source, flavor);
			ScreenshotGenerator3 childImpl2 = new ScreenshotGenerator3();
			childImpl2.generate(settings, entries, outDir, modelDocument, sv2);
		} else {

			ReportPrinter childImpl = new ReportPrinter();
			childImpl.printContainers(matlab, entries, outDir, charset, true);
		}
	}

	/**
	 * Collects screenshot entries for the nodes of the tree under @c{root},
	 * plus entries for the changed elements not among those nodes.
	 * 
	 * @param root
	 *            a {@link ModelElement} corresponding to a tree root (for
	 *            instance, a block diagram)
	 * @param changes
	 *            a set of elements changed in @c{root}
	 * @return the screenshot entries for the tree nodes and the remaining
	 *         changed elements
	 */
	public static List screenshotsFor(ModelElement root, Set changes) {
		// Tree nodes are named by their stable key. Changed elements already among those nodes are
		// skipped so each element gets only one entry.
		Set changedElements = TreeUtils.collectNodes(root);
		List result = unlabeledScreenshots(changedElements);

		for (ScreenshotEntry e : (List<ScreenshotEntry>) screenshotsOf(changes)) {
			if (!changedElements.contains(e.getElement())) {
				result.add(e);
			}
		}

		return result;
	}

	/**
	 * Creates screenshot specifications for all elements in @c{changes}.
	 * 
	 * @param changes
	 *            a collection of changed elements
	 * @return a list of {@link ScreenshotEntry}s requesting screenshots of all
	 *         the @c{changes} elements
	 */
	static List screenshotsOf(Set changes) {
		List result = new ArrayList();

		Iterator i = changes.iterator();
		while (i.hasNext()) {
			ModelElement element = (ModelElement) i.next();
			String name = TreeUtils.identify(element);

			// Elements that cannot be identified are logged and skipped, so the result may be
			// shorter than the input.
			if (name == null) {
				String errorMsg = ("Could not create a report screenshot for element: " + element);
				logger.error(errorMsg);
			} else {
				result.add(newEntry(element, name));
			}
		}

		return result;
	}

	/**
	 * Creates a collection of screenshot specifications, based on the @c{elements}
	 * given, that generically labels them by their keys in the @c{elements} set.
	 * 
	 * @param elements
	 *            a set of model elements which are themselves subtrees (for
	 *            instance, state flow items)
	 * @return a list of {@link ScreenshotEntry}s, one for each element in
	 *         @c{elements}
	 */
	private static List unlabeledScreenshots(Set elements) {
		List result = new ArrayList();

		Iterator i = elements.iterator();
		while (i.hasNext()) {
			ModelElement element = (ModelElement) i.next();
			result.add(newEntry(element, TreeUtils.stableKey(element)));
		}

		return result;
	}

	/**
	 * Create a report screenshot entry, based on the @c{element} and @c{entryName}
	 * given.
	 * 
	 * @param element
	 *            a model element, the subtree whereof the entry requests a report
	 *            screenshot
	 * @param entryName
	 *            a custom name for the entry to be created
	 * @return a new screenshot request entry for an @c{element}, having a filen made
	 *         by applying a standard filename format to an @c{entryName}
	 */
	private static ScreenshotEntry newEntry(ModelElement element, String entryName) {
		// The entry name becomes the file name with ".svg" added, e.g. "a" gives "a.svg".
		String fileName = String.format("%s.svg", entryName);
		return new ScreenshotEntry(element, fileName);
	}
	
	/**
	 * Builds the 'v2' style highlight records.
	 * 
	 * @param monitor
	 *            for progress
	 * @param source
	 *            a file review source
	 * @param flavor
	 *            which side of the merge
	 * @return the collected records
	 */
	private static String createVersion2(ProgressMonitor monitor, FileReviewSource source, TreeFlavor flavor) {
		HiliteVisitor visitor = new HiliteVisitor(monitor, source, flavor, null, true);
		visitor.setStandardColors(true);
		// Traverses from the side's root using standard colors and returns the accumulated records
		// as a string.
		DiffTreeWalker.walk(source.getSide().getRoot(), visitor);
		return visitor.getRecords();
	}
    
	private static ProgressMonitor createRenderer(ProgressSink sink, int start, int size) {
		SubProgress progress = new SubProgress(sink, start, size);
		ProgressAdapter adapter = new ProgressAdapter(progress);
		ProgressTask task = new ProgressTask(adapter);
		return task;
	}
}
