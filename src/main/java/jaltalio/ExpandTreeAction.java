package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Expands the selected nodes of the comparison tree and everything below them, or the whole tree
 * when nothing is selected.
 */
class ExpandTreeAction extends AbstractAction {

	final DiffTreePanel owner;

	ExpandTreeAction(DiffTreePanel owner, String name, Icon icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTree tree = owner.getTreeManager().getTree();
		// The paths are computed when the action fires, so the current selection is used.
		new ExpandAllAction(tree, targetPaths(tree)).actionPerformed(e);
	}

	/** The selected paths, or the root path when nothing is selected. */
	static TreePath[] targetPaths(JTree tree) {
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || paths.length == 0) {
			// A tree without a model or root gets an empty array.
			Object root = tree.getModel() == null ? null : tree.getModel().getRoot();
			paths = root == null ? new TreePath[0] : new TreePath[] { new TreePath(root) };
		}
		return paths;
	}
}
