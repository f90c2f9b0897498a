package jaltalio;

/**
 * Last step of a comparison: once merge actions and conflict flags are set, brings each item's
 * state up to date, bottom-up, so that merged items count as unchanged and unresolved conflicts
 * show on their ancestors.
 */
public class AttributeMergeVisitor implements ChangeVisitor {
	private final ProgressMonitor monitor;

	/**
	 * @param monitor advanced by two for each item: on entering it and on leaving it
	 */
	public AttributeMergeVisitor(ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public boolean preVisit(DiffItem item) {
		// Cancellation is checked on entry only.
		monitor.checkCanceled();
		monitor.worked(1);
		// Always true, so every item is visited.
		return true;
	}

	@Override
	public boolean postVisit(DiffItem item) {
		// Runs after the item's children, so it sees their updated state.
		item.updateState();
		monitor.worked(1);
		return true;
	}
}
