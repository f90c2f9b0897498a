package jaltalio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.OutlineModel;

/**
 * Tree model of the attribute tab: under a hidden root, the attribute and child changes of the
 * selected item, and under each child change its own attribute changes. A listener decides
 * which rows are shown.
 */
public class AttributeTreeModel implements TreeModel {

	/**
	 * A private sentinel that no item can equal, so identity checks against it find the root and
	 * nothing else.
	 */
	private final Object root = new Object();
	private final EventListenerList listeners = new EventListenerList();
	private List items = new ArrayList();
	private AttributeListener listener;
	private OutlineModel outlineModel;

	/** The outline model built on this model, which shows its rows. */
	public void setOutlineModel(OutlineModel outlineModel) {
		this.outlineModel = outlineModel;
	}

	/** Shows the given changes. */
	public void setItems(List items) {
		// Copied, so later changes to the caller's list do not change the rows until the next
		// setItems.
		this.items = new ArrayList(items);
		fireStructureChanged();
	}

	/** Shows no rows. */
	public void clear() {
		setItems(new ArrayList());
	}

	/** Uses the listener to choose the rows and shows them again. */
	public void setListener(AttributeListener listener) {
		this.listener = listener;
		fireStructureChanged();
	}

	/**
	 * Filtered rows under a parent: the items for the root, a ChildChange's children, none for
	 * anything else. The rows are recomputed on every call, so indexes stay valid only while the
	 * items and the listener stay the same.
	 */
	private List children(Object parent) {
		List all;
		if (parent == root) {
			all = items;
		} else if (parent instanceof ChildChange) {
			all = ((ChildChange) parent).getChildren();
		} else {
			return new ArrayList();
		}
		List shown = new ArrayList();
		for (Object row : all) {
			// With no listener, every row is shown.
			if (listener == null || listener.accepts(row)) {
				shown.add(row);
			}
		}
		return shown;
	}

	private void fireStructureChanged() {
		// The whole tree from the root is always reported as changed, so views rebuild every row.
		TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(event);
		}
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return children(parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return children(parent).size();
	}

	@Override
	public boolean isLeaf(Object node) {
		// Must agree with children(): only the root and ChildChange rows can have children.
		return node != root && !(node instanceof ChildChange);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// the changes are read-only; show the rows as they are
		fireStructureChanged();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Gives -1 for null arguments and for a child that is filtered out or not under this
		// parent.
		return parent == null || child == null ? -1 : children(parent).indexOf(child);
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}
}
