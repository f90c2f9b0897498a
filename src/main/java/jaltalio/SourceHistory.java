package jaltalio;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * Tree model of the items a source item depends on: the source is the root, and the children of
 * each item are its dependents as a subclass finds them. The dependents found for an item are kept
 * until {@link #removeSource(DiffItem)} drops them.
 */
public abstract class SourceHistory extends DiffTreeModel {

	/**
	 * Keyed by identity, so two equal items keep their own dependents.
	 */
	private final Map<DiffItem, List> found = new IdentityHashMap<>();

	protected SourceHistory(DiffItem source) {
		super(source);
	}

	/** The number of dependents of the item. */
	public abstract int countDependents(DiffItem item);

	/** The dependents of the item. */
	public abstract List findDependents(DiffItem item);

	public DiffItem getSource() {
		return getRootItem();
	}

	/** Shows the dependents of another item. */
	public void setSource(DiffItem item) {
		// A new root makes every cached list invalid.
		found.clear();
		setRootItem(item);
	}

	/**
	 * Forgets the dependents found for the item, so they are looked up again (after a merge, for
	 * example), and shows the tree anew.
	 */
	public void removeSource(DiffItem item) {
		found.remove(item);
		refresh(getSource());
	}

	/** The children of an item are its dependents. */
	@Override
	protected List<DiffItem> visibleChildren(DiffItem parent) {
		// findDependents runs once per item; the cached list is returned until removeSource or
		// setSource drops it.
		return found.computeIfAbsent(parent, this::findDependents);
	}

	@Override
	public boolean isLeaf(Object node) {
		// A node's leaf state comes from countDependents on each call, not from the cached list,
		// so no full lookup is needed.
		return countDependents((DiffItem) node) == 0;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// the dependencies are not edited; show the tree as it is
		refresh(getSource());
	}
}
