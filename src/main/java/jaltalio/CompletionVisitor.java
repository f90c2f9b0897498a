package jaltalio;

/**
 * Completes the classification of a comparison result after filtering: bottom-up, each item takes
 * its own state from its change set's status and recomputes the state of its subtree.
 */
public class CompletionVisitor implements ChangeVisitor {
	private final ProgressMonitor monitor;

	/**
	 * @param monitor advanced by one for each item
	 */
	public CompletionVisitor(ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * Runs after the children, so each subtree is finished before its parent is updated.
	 */
	@Override
	public boolean postVisit(DiffItem item) {
		// Lets a cancel stop the walk between items.
		monitor.checkCanceled();
		item.updateState();
		item.setOwnState(ChangeState.of(item.getChangeSet().getChangeType()));
		// One unit per item, so the monitor's total should be the item count.
		monitor.worked(1);
		return true;
	}
}
