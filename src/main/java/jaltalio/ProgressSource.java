package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * A task whose work reports to a {@link ProgressMonitor}. When run as a task it first lets
 * {@link #onStart(ProgressSink)} attach a monitor for the task's sink with
 * {@link #addListener(ProgressMonitor)}, then runs {@link #execute(ProgressMonitor)} on the first
 * monitor attached (none: {@link ProgressMonitor#NONE}). It can also be run directly on a monitor.
 */
public abstract class ProgressSource extends AbstractProgressTask {
	/**
	 * Never cleared, so a later run still uses the monitor attached first.
	 */
	private final List monitors = new ArrayList();

	/** Called when the task starts, with the sink its progress goes to. */
	protected abstract void onStart(ProgressSink sink);

	/** Does the work, reporting to the given monitor. */
	public abstract void execute(ProgressMonitor root);

	protected synchronized void addListener(ProgressMonitor monitor) {
		monitors.add(monitor);
	}

	@Override
	protected void execute(ProgressSink sink) {
		// onStart must attach the monitor before this returns; attached later, it is not used.
		onStart(sink);
		ProgressMonitor root;
		synchronized (this) {
			// Only the first monitor is used; with none, the work reports nowhere and is never
			// cancelled.
			root = monitors.isEmpty() ? ProgressMonitor.NONE : (ProgressMonitor) monitors.get(0);
		}
		execute(root);
	}
}
