package jaltalio;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the screenshot images (SVG and PNG files) in the screenshot directory of a system
 * changes section, for copying next to its report.
 */
class ScreenshotFileFilter implements FileFilter {

	ScreenshotFileFilter(SystemChangesSection2 owner) {
	}

	@Override
	public boolean accept(File file) {
		// Lower-cased so extensions match in any case, such as shot.PNG. Directories never match,
		// even when they are named like an image.
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".svg") || name.endsWith(".png"));
	}
}
