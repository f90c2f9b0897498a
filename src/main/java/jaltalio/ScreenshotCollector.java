/*
 * Gathers screenshot requests for the two compared models and then renders them through a
 * ReportPrinter and the MATLAB connection. Requests are queued by addScreenshot, and generate
 * prints the left batch first with the left charset, then the right batch with the right charset.
 * Requests added after a generate call are not rendered by that call.
 */
package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates screenshots using available MATLAB connection and generates the
 * screenshots.
 */
public class ScreenshotCollector {

	private static final Logger logger = LoggerFactory.getLogger(ScreenshotCollector.class);
	private MatlabConnection2 context;
	private File outputDir;
	private final List leftShots = new ArrayList();
	private final List rightShots = new ArrayList();
	private Charset leftCharset;
	private Charset rightCharset;

	public ScreenshotCollector(MatlabConnection2 context, File outputDir, Charset leftCharset, Charset rightCharset) {
		this.context = context;
		this.outputDir = outputDir;
		this.leftCharset = leftCharset;
		this.rightCharset = rightCharset;
	}

	/**
	 * Adds a screenshot request for the left or right side.
	 */
	public void addScreenshot(ModelElement element, String fileName, TreeFlavor flavor) {

		// Only the Target flavor goes to the left list; any other flavor, including null, is
		// treated as the right side.
		if (flavor == TreeFlavor.Target) {
			leftShots.add(new ScreenshotEntry(element, fileName));
		} else {
			rightShots.add(new ScreenshotEntry(element, fileName));
		}
	}

	/**
	 * Generates the collected left and right screenshots.
	 */
	public void generate() {
		logger.info("About to generate screenshots for models, left:" + leftShots.size() + " right:" + rightShots.size());
		ReportPrinter helper = new ReportPrinter();
		helper.printContainers(context, leftShots, outputDir, leftCharset, false);
		helper.printContainers(context, rightShots, outputDir, rightCharset, false);
	}
}
