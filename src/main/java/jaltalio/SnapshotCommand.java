package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/**
 * Toolbar command that generates a snapshot of the item selected in the diff tree.
 */
class SnapshotCommand extends AbstractAction {

	private final MergeFrame owner;

	SnapshotCommand(MergeFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTree tree = owner.getTreePanel().getTree().getContributorTree();
		// A new action per click takes the contributor tree's current selection, which is null
		// when nothing is selected.
		new GenerateSnapshotAction(owner, owner.getDocument(), owner.matlabConnection, owner.getHighlighter(), tree,
				tree.getSelectionPaths()).actionPerformed(e);
	}
}
