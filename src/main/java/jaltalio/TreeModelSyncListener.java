package jaltalio;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Enables the next and previous buttons of the tree only while it shows a comparison.
 */
class TreeModelSyncListener implements TreeModelListener {

	final ViewPanel owner;

	TreeModelSyncListener(ViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		update();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		update();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		update();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		update();
	}

	private void update() {
		owner.treePanel.setButtonsEnabled(owner.getRootNode() != null);
	}
}
