package jaltalio;

import javax.swing.JTree;

/**
 * Loads the tree of a new comparison result: applies the filters, opens the first level and
 * selects the root.
 */
class TreeEventHandler extends SelectionEventHandler {

	final ViewPanel owner;

	TreeEventHandler(ViewPanel owner) {
		this.owner = owner;
	}

	@Override
	void reload(SbsTreeModel model) {
		applyFilters(owner, model);
		DiffItem root = model.getRootItem();
		if (root != null) {
			JTree tree = owner.treePanel.getTreeManager().getTree();
			tree.expandPath(model.toPath(root));
			owner.setSelectedNode(root, false);
		}
	}
}
