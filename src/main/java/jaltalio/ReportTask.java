/*
 * Background job that writes the XML change report for one review source. The report writer's
 * progress is mapped onto a sub-range of the task's 100-unit total.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportTask extends ReportResources {
	private static final Logger LOG = LoggerFactory.getLogger(ReportTask.class);
	
	private FileReviewSource model;

	/** The report file to write. */
	protected final File outputFile;

	/**
	 * Delegates to the protected constructor and then sets the review source that execute builds
	 * its environment from.
	 */
	public ReportTask(JFrame applicationFrame, FileReviewSource model, File targetFile, Options options, boolean contentVisible) {
		this(applicationFrame, targetFile, options, contentVisible);
		
		this.model = model;
	}

	/**
	 * For the report tasks that hold their own review source.
	 */
	protected ReportTask(JFrame frame, File outputFile, Options options, boolean modal) {
		super(frame, outputFile, options, modal);
		this.outputFile = outputFile;
	}

	@Override
	protected void execute(ProgressSink progressSink) throws IOException, ScreenshotException {
		progressSink.setTotal(100.0d);
		
		ReportEnvironment env = new ReportEnvironment(null, model);

		// The report writer's progress runs through a SubProgress bounded by 30 and 95 of the
		// total set above.
		SubProgress prog = new SubProgress(progressSink, LocalizedMessages.translateGlobal(MessageKey.action_generate_report), 30.0D, 95.0D);
		ProgressAdapter adapter = new ProgressAdapter(prog);
		ProgressTask pt = new ProgressTask(adapter);
		ReportWriter rw = new ReportWriter(env, this.options, pt);
		rw.writeReport(this.file);
		
		// Progress is set to the full total once writing returns.
		progressSink.setValue2(100.0D);
		if (isCancelled()) {
			return;
		}
	}

}
