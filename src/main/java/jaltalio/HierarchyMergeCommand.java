package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/**
 * Toolbar command that merges the hierarchies of the items selected in the diff tree.
 */
class HierarchyMergeCommand extends AbstractAction {

	private final MergeFrame owner;

	HierarchyMergeCommand(MergeFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Always uses the contributor tree's selection, whichever tree has focus.
		JTree tree = owner.getTreePanel().getTree().getContributorTree();
		// JTree gives null paths when nothing is selected.
		new MergeHierarchyAction(owner, tree, tree.getSelectionPaths()).actionPerformed(e);
	}
}
