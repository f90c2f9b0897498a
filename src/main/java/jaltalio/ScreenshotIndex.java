package jaltalio;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.garravik.module.util.Pair;

/**
 * The SVG screenshots of a screenshot directory, by the name of the element they show: the file
 * name without its extension and without the position suffix MATLAB adds. Each value is the file
 * and its position (null when it has none).
 */
public final class ScreenshotIndex {

	private ScreenshotIndex() {
	}

	/** A missing directory gives an empty index. */
	public static Map<String, Pair> load(File dir) {
		Map<String, Pair> index = new HashMap<>();
		// listFiles gives null for a missing directory or one that cannot be read, so both yield
		// an empty index.
		File[] files = dir.listFiles();
		if (files == null) {
			return index;
		}
		for (File file : files) {
			String name = file.getName();
			// Only SVG files are indexed; referenceOf relies on this because it always cuts the
			// last four characters.
			if (!file.isFile() || !name.toLowerCase().endsWith(".svg")) {
				continue;
			}
			// Files with the same reference share one key, and the file listed last wins. The
			// listing order is not fixed.
			index.put(referenceOf(name), new Pair<File, Point2D>(file, PositionSuffixParser.parse(name)));
		}
		return index;
	}

	/**
	 * The screenshots among the given archive paths (relative to their screenshot directory), by
	 * the name of the element they show.
	 */
	public static Map<String, ScreenshotPath> resolve(Set<String> archivePaths) {
		Map<String, ScreenshotPath> index = new HashMap<>();
		for (String path : archivePaths) {
			// Paths keep their subdirectories, so "sub/Chart.svg" is indexed as "sub/Chart".
			if (path.toLowerCase().endsWith(".svg")) {
				String reference = referenceOf(path);
				index.put(reference, new ScreenshotPath(reference, path));
			}
		}
		return index;
	}

	/** The element name of an SVG screenshot file name: without extension and position suffix. */
	private static String referenceOf(String name) {
		String key = name.substring(0, name.length() - ".svg".length());
		// With a position suffix, everything from the second-to-last underscore is cut:
		// "Chart_12_34.svg" gives "Chart".
		if (PositionSuffixParser.parse(name) != null) {
			key = key.substring(0, key.lastIndexOf('_', key.lastIndexOf('_') - 1));
		}
		return key;
	}
}
