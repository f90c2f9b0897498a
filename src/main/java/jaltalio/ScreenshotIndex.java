package jaltalio;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
		File[] files = dir.listFiles();
		if (files == null) {
			return index;
		}
		for (File file : files) {
			String name = file.getName();
			if (!file.isFile() || !name.toLowerCase().endsWith(".svg")) {
				continue;
			}
			Point2D pos = PositionSuffixParser.parse(name);
			String key = name.substring(0, name.length() - ".svg".length());
			if (pos != null) {
				key = key.substring(0, key.lastIndexOf('_', key.lastIndexOf('_') - 1));
			}
			index.put(key, new Pair<File, Point2D>(file, pos));
		}
		return index;
	}
}
