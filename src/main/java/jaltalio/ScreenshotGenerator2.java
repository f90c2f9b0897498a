/*
 * Prints the left and right elements of one diff item as separate screenshots in outputDir. The
 * files are named "left." and "right." followed by the format's extension. Each side gets its own
 * ReportPrinter call with that side's charset and interactive set to false. After
 * generateScreenshots, the getters return the expected paths, or null for a side that has no
 * element.
 */
package jaltalio;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenshotGenerator2 {
	private static final Logger log = LoggerFactory.getLogger(ScreenshotGenerator2.class);

	private ImageFormat options;

	private File leftFile;

	private File rightFile;

	private File outputDir;

	private MatlabConnection2 session;

	private FileReviewSource subject;

	public ScreenshotGenerator2(MatlabConnection2 session, FileReviewSource subject, File outputDir,
			ImageFormat options) {
		super();

		this.subject = subject;
		this.options = options;
		this.outputDir = outputDir;
		this.session = session;
	}

	/**
	 * create screenshots
	 */
	public void generateScreenshots(DiffItem diffItem) {

		log.info("About to generate screenshot(s) for snapshot.");

		// charsets used for printing the left and the right side
		CharsetSettings cs = subject.getCharsetSettings();

		ReportPrinter printer = new ReportPrinter();

		ModelElement baseElement = diffItem.getElements().getLeft();
		if (baseElement != null) {
			String frontName = "left." + options.getExtension();
			ScreenshotEntry entry = new ScreenshotEntry(baseElement, frontName);
			printer.printContainers(session, List.of(entry), outputDir, cs.getLeftCharset(), false);
			// The path is recorded whether or not printing produced the file, since
			// printContainers logs failures instead of throwing.
			leftFile = new File(outputDir, frontName);
		}

		ModelElement variant = diffItem.getElements().getRight();
		if (variant != null) {
			String frontName = "right." + options.getExtension();
			ScreenshotEntry entry = new ScreenshotEntry(variant, frontName);
			printer.printContainers(session, List.of(entry), outputDir, cs.getRightCharset(), false);
			rightFile = new File(outputDir, frontName);
		}
	}

	public File getLeftFile() {
		return leftFile;
	}

	public File getRightFile() {
		return rightFile;
	}

}
