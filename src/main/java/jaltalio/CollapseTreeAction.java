package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTree;

/**
 * Collapses the selected nodes of the comparison tree and everything below them, or the whole
 * tree when nothing is selected.
 */
class CollapseTreeAction extends AbstractAction {

	final DiffTreePanel owner;

	CollapseTreeAction(DiffTreePanel owner, String name, Icon icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTree tree = owner.getTreeManager().getTree();
		// Uses the same path choice as the expand action, so collapse and expand act on the same
		// nodes.
		new CollapseAllAction(tree, ExpandTreeAction.targetPaths(tree)).actionPerformed(e);
	}
}
