package jaltalio;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Expands all rows of the attribute tab again whenever its rows change.
 */
class TreeChangeListener implements TreeModelListener {

	final AttributePanel owner;

	TreeChangeListener(AttributePanel owner) {
		this.owner = owner;
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		owner.refreshColumns();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		owner.refreshColumns();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		owner.refreshColumns();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		owner.refreshColumns();
	}
}
