/*
 * Gathers and logs count and size figures for peer review generation. It keeps two separate
 * tallies. accumulateSvgStats fills the nested stats with every .svg file in the two screenshot
 * directories, while accumulateScreenshotStats fills the top-level svgCount and svgsSize with only
 * the indexed screenshots of the given left and right elements. logGenerationStats prints both
 * tallies, and logUpdateStats prints only the size and time fields.
 */
package jaltalio;

import com.garravik.module.util.Pair;
import com.garravik.module.util.TimeUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeerReviewGenerationStats extends PeerReviewStatsBase {
	private static final Logger LOG = LoggerFactory.getLogger(PeerReviewGenerationStats.class);
	public int svgCount;
	public long svgsSize;
	public SvgStats stats = new SvgStats();
	public long svgTime;

	public PeerReviewGenerationStats(String version) {
		super(version);
	}

	public void accumulateSvgStats(File leftScreenshotDir, File rightScreenshotDir) {
		Pair total, other;
		
		total = computeSvgStats(leftScreenshotDir);
		other = computeSvgStats(rightScreenshotDir);
		
		// computeSvgStats boxes the count as Integer and the size as Long, and these casts rely on
		// that.
		stats.svgCount = (Integer) total.first + (Integer) other.first;
		stats.svgsSize = (Long) total.second + (Long) other.second;
	}

	public Pair computeSvgStats(File dir) {
		int count = 0;
		long size = 0L;
		// listFiles returns null for a missing or unreadable directory, which gives a zero count
		// and size.
		File files[] = dir.listFiles();

		// An IOException on any file ends the whole scan and returns the totals so far; that file
		// is already counted but its size is not added.
		try {
			if (files != null) {
				for (File file : files) {
					if (file.isFile() && file.getName().toLowerCase().endsWith(".svg")) {
						count++;
						size += Files.size(file.toPath());
					}
				}
			}
		} catch (IOException ex) {
			LOG.error("Error found computing SVGs stats", ex);
		}
		
		return new Pair(count, size);
	}
	
	public void logGenerationStats() {
		appendLine("");
		appendLine("PeerReview Generation Stats");
		appendLine(String.format("  Index (version: %s)", version));
		// The %,d format groups digits with the default locale's separator, e.g. 1234567 prints as
		// 1,234,567 in English.
		appendLine(String.format("    SVG Count: %,d", stats.svgCount));
		appendLine(String.format("    SVGs Size: %,d", stats.svgsSize));
		appendLine(String.format("    Base64 Size: %,d", stats.base64Size));
		appendLine(String.format("    SVGs Time: %s", TimeUtilities.formatDuration(stats.svgTime)));
		appendLine(String.format("  SVG count: %,d", svgCount));
		appendLine(String.format("  SVGs size: %,d", svgsSize));
		appendLine(String.format("  PR size: %,d", prSize));
		appendLine(String.format("  PR Time: %s", TimeUtilities.formatDuration(svgTime)));
		LOG.info(buffer.toString());
	}

	public void logUpdateStats() {
		appendLine("");
		appendLine("PeerReview Update Stats");
		appendLine(String.format("  PR size: %,d", prSize));
		appendLine(String.format("  PR Time: %s", TimeUtilities.formatDuration(svgTime)));
		LOG.info(buffer.toString());
	}

	public void accumulateScreenshotStats(File leftScreenshotDir, File rightScreenshotDir, Set<ModelElement> left,
			Set<ModelElement> right) {
		Pair total, other;
		
		total = computeScreenshotStats(leftScreenshotDir, left);
		other = computeScreenshotStats(rightScreenshotDir, right);
		
		svgCount = (Integer) total.first + (Integer) other.first;
		svgsSize = (Long) total.second + (Long) other.second;		
	}

	private Pair computeScreenshotStats(File dir, Set<ModelElement> elements) {
		int count = 0;
		long size = 0L;
		boolean alerted = false;
		
		// Elements are looked up by the same TreeUtils identity key that the archive's
		// screenshotFor uses.
		Map<String, Pair> screenshots = ScreenshotIndex.load(dir);
		
		for(ModelElement element : elements) {
			String name = TreeUtils.identify(element);
			
			Pair data = screenshots.get(name);
			if(data != null) {
				File file = (File) data.first;
				
				count++;

				// Size failures are caught per file, so the scan continues and the file still
				// counts.
				try {
					size += Files.size(file.toPath());
				} catch (IOException ex) {
					// Only the first failure is reported.
					if(!alerted) {
						LOG.warn("Error calculating PeerReview Stats:", ex);
						alerted = true;
					}
				}
			} else {
				String key = name;
				LOG.debug("Error calculating PeerReview Stats, missing screenshot: " + key);
			}
		}
		
		return new Pair(count, size);
	}
}
