package jaltalio;

/**
 * Shows a comparison result in the view's tree; must run on the event dispatch thread.
 */
class DiffResultRunnable implements Runnable {

	final ViewPanel owner;
	final ComparisonSide side;

	DiffResultRunnable(ViewPanel owner, ComparisonSide side) {
		this.owner = owner;
		this.side = side;
	}

	@Override
	public void run() {
		SbsTreeModel model = owner.getTreeModel();
		// A null side clears the tree instead of failing.
		model.setRootItem(side == null ? null : side.getRoot());
		// Attached on each run, after the new root is set.
		model.attachSelectionListener(owner.treeListener);
	}
}
