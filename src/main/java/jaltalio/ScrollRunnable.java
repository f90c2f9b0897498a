package jaltalio;

import javax.swing.tree.TreePath;

/**
 * Scrolls the view's tree so that a path is visible.
 */
class ScrollRunnable implements Runnable {

	final ViewPanel owner;
	final TreePath path;

	ScrollRunnable(ViewPanel owner, TreePath path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		// A null path does nothing, so callers can pass one without checking it.
		if (path != null) {
			owner.treePanel.getTreeManager().getTree().scrollPathToVisible(path);
		}
	}
}
