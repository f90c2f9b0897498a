/*
 * Assembles the peer review report from child sections that share one progress monitor. A detailed
 * setting yields the model properties, configuration, workspace, system and machine sections in
 * that order; otherwise only the system changes section is built. buildContent joins their output
 * in order under a block with the changes class.
 */
package jaltalio;

public class PeerReviewReport extends ReportSection {

	private final ReportSection[] children;

	public PeerReviewReport(ReviewSource reviewSource, ReportEnvironment env, ProgressSink progressSink, PeerReviewArchive archive, Options options) {
		super(env, options);
		ProgressMonitor monitor = new ProgressTask(new ProgressAdapter(progressSink));
		// The step count comes from the environment's progress model, and every child section
		// reports into this monitor.
		monitor.setStepCount(env.getProgressModel().getStepCount());

		if(reviewSource.getSettings().isDetailed()) {
			children = new ReportSection[] {
					new ModelPropsSection(env, monitor, options),
					new ConfigParamsSection(env, monitor, options),
					new WorkspaceChangesReport(env, monitor, options),
					new SystemChangesSection(reviewSource, env, monitor, progressSink, options, archive),
					new MachineSection(env, monitor, options),
			};
		} else {
			children = new ReportSection[] {
					new SystemChangesSection(reviewSource, env, monitor, progressSink, options, archive),
			};
		}
	}

	@Override
	public HtmlBlock buildContent() {
		HtmlBlock node = new HtmlBlock();
		node.addClass("changes");

		for(ReportSection sect : children) {
			node.append(sect.buildContent());
		}

		return node;
	}

	@Override
	public Element2 buildLink() {
		// Not supported for this section
		throw null;
	}

	@Override
	public ReportSection[] getSections() {
		return children;
	}
}
