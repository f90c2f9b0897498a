/*
 * Runs report generation for a peer review session using ReportSettings' default options.
 * createReport sets the progress sink to 30 and returns a SessionSnapshotContext over the output
 * file and the session, and recordStats only logs the update statistics.
 */
package jaltalio;

import java.io.File;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrameReportBuilder extends AbstractReportTask {

	private static final Logger logger = LoggerFactory.getLogger(FrameReportBuilder.class);

	private PeerReviewSession source;

	public FrameReportBuilder(JFrame frame, PeerReviewSession source, MergeFrame mergeFrame, File file, final boolean openFileOnComplete) {
        super(frame, source, mergeFrame, file, openFileOnComplete, ReportSettings.defaultOptions());
		this.source = source;
	}

	@Override
	protected ReportEnvironment createReport(ProgressSink progressSink, File outputFile) {
		progressSink.setValue2(30.0);
		return new SessionSnapshotContext(outputFile, source);
	}

	@Override
	protected void recordStats(PeerReviewGenerationStats reportStats) {
		reportStats.logUpdateStats();
	}

}
