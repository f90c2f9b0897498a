/*
 * Shared base for the stats loggers: a version label, the review size and a line buffer.
 */
package jaltalio;

public abstract class PeerReviewStatsBase {
	public final String version;
	public long prSize;
	/**
	 * The buffer is never cleared, so each log call prints every line appended so far.
	 */
	protected StringBuilder buffer = new StringBuilder();

	public PeerReviewStatsBase(String version) {
		this.version = version;
	}
	
	protected void appendLine(String line) {
		if(line != null) {
			buffer.append(line.toString());
			buffer.append("\n");
		}
	}
}
