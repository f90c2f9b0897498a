package jaltalio;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tree model of the items a source item depends on: the source is the root, and the children of
 * each item are its dependents as a subclass finds them. The dependents found for an item are kept
 * until {@link #removeSource(DiffItem)} drops them.
 */
public abstract class SourceHistory extends DiffTreeModel {

	private DiffItem source;
	private final Map<DiffItem, List> found = new IdentityHashMap<>();
	private final EventListenerList listeners = new EventListenerList();

	protected SourceHistory(DiffItem source) {
		super(source);
		this.source = source;
	}

	/** The number of dependents of the item. */
	public abstract int countDependents(DiffItem item);

	/** The dependents of the item. */
	public abstract List findDependents(DiffItem item);

	public DiffItem getSource() {
		return source;
	}

	/** Shows the dependents of another item. */
	public void setSource(DiffItem item) {
		source = item;
		found.clear();
		fireStructureChanged();
	}

	/**
	 * Forgets the dependents found for the item, so they are looked up again (after a merge, for
	 * example), and shows the tree anew.
	 */
	public void removeSource(DiffItem item) {
		found.remove(item);
		fireStructureChanged();
	}

	private List dependents(Object item) {
		return found.computeIfAbsent((DiffItem) item, this::findDependents);
	}

	private void fireStructureChanged() {
		TreeModelEvent event = new TreeModelEvent(this, source == null ? null : new TreePath(source));
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(event);
		}
	}

	@Override
	public Object getRoot() {
		return source;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return dependents(parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return dependents(parent).size();
	}

	@Override
	public boolean isLeaf(Object node) {
		return countDependents((DiffItem) node) == 0;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// the dependencies are not edited; show the tree as it is
		fireStructureChanged();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return parent == null || child == null ? -1 : dependents(parent).indexOf(child);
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
