package jaltalio;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Lets the number, merge action and audit columns expand or collapse only together with the
 * path columns, so the rows of all columns stay aligned.
 */
class TreeWillExpandHandler implements TreeWillExpandListener {

	final DiffTreePanel owner;

	TreeWillExpandHandler(DiffTreePanel owner) {
		this.owner = owner;
	}

	@Override
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		check(event);
	}

	@Override
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		check(event);
	}

	private void check(TreeExpansionEvent event) throws ExpandVetoException {
		if (!owner.getTreeManager().isSyncing()) {
			throw new ExpandVetoException(event);
		}
	}
}
