/*
 * Holds the screenshot records read from a manifest in four sets, one per element kind;
 * ManifestReader fills them.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Set;

public class ManifestEntries {
	Set<ScreenshotRecord> boxes = new HashSet<>();
	Set<ScreenshotRecord> charts = new HashSet<>();
	Set<ScreenshotRecord> subcharts = new HashSet<>();
	Set<ScreenshotRecord> blocks = new HashSet<>();
}
