package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model over the diff items of a comparison. Every item shown is a child of its parent item;
 * subclasses decide which children are visible through {@link #isVisible(DiffItem)}.
 */
public class DiffTreeModel implements TreeModel {

	private DiffItem root;
	private final EventListenerList listeners = new EventListenerList();

	public DiffTreeModel(DiffItem root) {
		this.root = root;
	}

	/** True when the item is shown as a child of its parent; every item is shown here. */
	protected boolean isVisible(DiffItem item) {
		return true;
	}

	/** The visible children of an item, in the item's order. */
	protected List<DiffItem> visibleChildren(DiffItem parent) {
		// Built anew on every call, so the indexes used by getChild and getIndexOfChild are
		// positions among the visible children only.
		List<DiffItem> result = new ArrayList<>();
		DiffItem[] children = parent.getChildren();
		if (children != null) {
			for (DiffItem child : children) {
				if (isVisible(child)) {
					result.add(child);
				}
			}
		}
		return result;
	}

	public DiffItem getRootNode() {
		return root;
	}

	public DiffItem getRootItem() {
		return root;
	}

	/** Shows another tree of items and tells the listeners that the whole tree changed. */
	public void setRootItem(DiffItem root) {
		this.root = root;
		refresh(root);
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		// The index counts visible children, not positions in the item's array.
		return visibleChildren((DiffItem) parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return visibleChildren((DiffItem) parent).size();
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// the diff items are not edited through the tree
		fireNodeChanged((DiffItem) path.getLastPathComponent());
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null) {
			return -1;
		}
		// Gives -1 for a hidden child or one that is not under this parent.
		return visibleChildren((DiffItem) parent).indexOf(child);
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	/**
	 * The path from the root to the item, or null when the item or one of its ancestors is not
	 * shown by this model.
	 */
	public TreePath toPath(DiffItem item) {
		if (root == null || item == null) {
			return null;
		}
		List<DiffItem> chain = new ArrayList<>();
		// Walks up until the root is met; an item outside this tree ends at a top item that is not
		// the root.
		for (DiffItem i = item; i != null; i = i.getParent()) {
			chain.add(0, i);
			if (i == root) {
				break;
			}
		}
		// The item is not below this model's root.
		if (chain.get(0) != root) {
			return null;
		}
		// The root is always shown, so visibility is checked from the second entry on.
		for (int i = 1; i < chain.size(); i++) {
			if (!isVisible(chain.get(i))) {
				return null;
			}
		}
		return new TreePath(chain.toArray());
	}

	/** The paths of the items that this model shows; the others are left out. */
	public List<TreePath> toPaths(Collection<DiffItem> items) {
		List<TreePath> paths = new ArrayList<>();
		if (items != null) {
			for (DiffItem item : items) {
				TreePath path = toPath(item);
				if (path != null) {
					paths.add(path);
				}
			}
		}
		return paths;
	}

	/** Tells the listeners that the item itself (its label or state) changed. */
	public void fireNodeChanged(DiffItem item) {
		TreePath path = toPath(item);
		// Hidden items and items outside the tree send no event.
		if (path == null) {
			return;
		}
		TreeModelEvent event;
		DiffItem parent = item.getParent();
		// The root gets an event with no child indices, the form TreeModelEvent uses for a change
		// of the root itself.
		if (item == root || parent == null) {
			event = new TreeModelEvent(this, path, null, null);
		} else {
			event = new TreeModelEvent(this, path.getParentPath(),
					new int[] { getIndexOfChild(parent, item) }, new Object[] { item });
		}
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeNodesChanged(event);
		}
	}

	/** Same as {@link #fireNodeChanged(DiffItem)}. */
	public void update(DiffItem item) {
		fireNodeChanged(item);
	}

	/** Tells the listeners that the subtree below the item (the whole tree for null) was rebuilt. */
	public void refresh(DiffItem item) {
		// A null item reports the whole tree with a null path; an item that is not shown sends
		// nothing.
		TreePath path = item == null ? null : toPath(item);
		if (item != null && path == null) {
			return;
		}
		TreeModelEvent event = new TreeModelEvent(this, path);
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(event);
		}
	}
}
