package jaltalio;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Remembers which items of a tree are expanded and expands them again after the tree model
 * rebuilt its structure (for example after a filter change).
 */
class ExpansionTracker {

	private final JTree tree;
	/**
	 * An identity set matches items by reference, not equals, so equal but distinct items are
	 * tracked separately.
	 */
	private final Set<Object> expanded = Collections.newSetFromMap(new IdentityHashMap<>());

	ExpansionTracker(JTree tree) {
		this.tree = tree;
	}

	/** Records the expansions and collapses of the tree. */
	TreeExpansionListener asTreeExpansionListener() {
		return new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				expanded.add(event.getPath().getLastPathComponent());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				expanded.remove(event.getPath().getLastPathComponent());
			}
		};
	}

	/** Restores the recorded expansions when the structure of the model changes. */
	TreeModelListener asTreeModelListener() {
		return new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				// labels only; the expansion is unchanged
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				// new nodes start collapsed
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				// removed nodes are skipped by restore
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				// The tree resets its own expansion state after this listener ran.
				EventQueue.invokeLater(ExpansionTracker.this::restore);
			}
		};
	}

	/** Expands every recorded item that the tree's model still shows. */
	void restore() {
		// Only a DiffTreeModel can map items to paths; other models restore nothing.
		if (!(tree.getModel() instanceof DiffTreeModel)) {
			return;
		}
		DiffTreeModel model = (DiffTreeModel) tree.getModel();
		// Iterates a copy because expandPath fires treeExpanded, which adds to the set during the
		// loop.
		for (Object item : new ArrayList<>(expanded)) {
			// Every recorded item must be a DiffItem for this cast to succeed.
			TreePath path = model.toPath((DiffItem) item);
			// Null for items the model no longer shows; they stay recorded for later restores.
			if (path != null) {
				tree.expandPath(path);
			}
		}
	}
}
