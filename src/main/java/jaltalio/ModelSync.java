package jaltalio;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps the two path columns of the tree panel equally wide whenever the diff or the model
 * changes. Syncing can be paused while the model is rebuilt.
 */
class ModelSync implements DiffListener {

	private final DiffTreePanel panel;
	private boolean paused;

	ModelSync(DiffTreePanel panel) {
		this.panel = panel;
	}

	void pause() {
		paused = true;
	}

	/** Ends a pause and syncs at once. */
	void resume() {
		// Changes made during the pause are not queued, so one sync here catches up.
		paused = false;
		sync();
	}

	@Override
	public void diffChanged(DiffTreeModel model) {
		sync();
	}

	TreeModelListener asTreeModelListener() {
		// Every kind of tree event triggers a sync, so inserts, removals and changes all resize
		// the columns.
		return new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				sync();
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				sync();
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				sync();
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				sync();
			}
		};
	}

	private void sync() {
		// Events during a pause are dropped.
		if (!paused) {
			panel.updatePreferredSizes();
		}
	}
}
