package jaltalio;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Background job that merges the hierarchy below one diff item: every merge action under it that
 * is neither blocked nor executed yet (see MergeActionRunner).
 */
public class AutoMergeJob extends MergeJob {

	private static final Logger logger = LoggerFactory.getLogger(AutoMergeJob.class);

	/**
	 * The item whose hierarchy is merged. Only its node reaches the runner.
	 */
	private final DiffItem element;
	/**
	 * Starts empty, so getResults returns an empty list when the job ends before merging.
	 */
	private List results = Collections.emptyList();
	/**
	 * Stays NONEXECUTED when the job returns early: on cancel, on missing variables, or when files
	 * need a refresh.
	 */
	private ExecutionStatus status = ExecutionStatus.NONEXECUTED;

	public AutoMergeJob(MatlabInstall install, DiffItem element, Component resource, MergeEventSink eventSink) {
		super(install, resource, eventSink);
		this.element = element;
	}

	@Override
	protected void execute(ProgressSink progressObserver) {
		progressObserver.setTotal(100.0f);
		progressObserver.setValue2(0.0f);
		progressObserver.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_opening_matlab));

		MatlabConnection2 simulink = ErrorDialogFactory.connect(install);

		// Cancellation is only checked once, after connecting. A cancel during the merge is not
		// seen here.
		if (shouldCancel()) return;

		if (areVariablesMissing(simulink)) {
			showRefreshRequest(component);
			// The bar is set to its end before the early return, so it does not stay at 0.
			progressObserver.setValue2(100.0f);
			return;
		}

		if (filesNeedRefresh(simulink)) {
			progressObserver.setValue2(100.0f);
			return;
		}

		progressObserver.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_performing_automerge));
		// The merge reports through a SubProgress over the parent sink, with bounds 10 and 100.
		runMerge(new SubProgress(progressObserver, 10, 100), simulink);
	}

	@Override
	protected void runMerge(ProgressSink progressObserver, MatlabConnection2 simulink) {
		logger.info("Starting hierarchy merge...");
		MergeActionRunner runner = new MergeActionRunner(component.getGraphicsConfiguration(), element.getNode(), eventSink);
		// The runner's results are copied, so the job keeps its own list.
		results = new ArrayList(runner.execute(simulink, component, progressObserver));
		status = runner.getStatus();
		logger.info("Hierarchy merge finished. Merge summary status: " + status);
	}

	@Override
	public List getResults() {
		// Callers get a copy, and changing it leaves the job's results as they are.
		return new ArrayList(results);
	}

	@Override
	public ExecutionStatus getStatus() {
		return status;
	}
}
