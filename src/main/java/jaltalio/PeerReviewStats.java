/*
 * Holds and logs the figures gathered while loading a peer review: index counts and sizes, load
 * time and the merge context it belongs to.
 */
package jaltalio;

import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.MergeContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeerReviewStats extends PeerReviewStatsBase {
	private static final Logger LOG = LoggerFactory.getLogger(PeerReviewStats.class);
	public IndexStats data = new IndexStats();
	public long loadTime;
	public MergeContext owner;

	public PeerReviewStats(String version) {
		super(version);
	}
	
	public void logLoadStats() {
		appendLine("");
		// owner is printed through its string form, and a null owner prints as null.
		appendLine(String.format("PeerReview Load Stats (%s)", owner));
		appendLine(String.format("  Index (version: %s)", version));
		appendLine(String.format("    SVG Count: %,d", data.svgCount));
		appendLine(String.format("    SVGs Size: %,d", data.svgsSize));
		// The sum is a long because dataSizeA is a long and dataSizeB an int.
		long dataSize = data.dataSizeA + data.dataSizeB;
		appendLine(String.format("    Data Size: %,d", dataSize));
		appendLine(String.format("    Base64 Size: %,d", data.base64Size));
		appendLine(String.format("    Size: %,d", data.size));
		appendLine(String.format("    Index Load Time: %s", TimeUtilities.formatDuration(loadTime)));
		appendLine(String.format("  PR size: %,d", prSize));
		LOG.info(buffer.toString());
	}
}
