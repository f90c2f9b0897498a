package jaltalio;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Makes the five trees of the comparison panel behave as one: they share the selection of the
 * contributor tree, expand and collapse together, and report a new comparison to the
 * {@link DiffListener}s.
 */
public class TreeManager {

	private final JTree main;
	private final JTree[] trees;
	private final List<DiffListener> diffListeners = new CopyOnWriteArrayList<>();
	private boolean syncing;

	private final TreeModelListener rootListener = new TreeModelListener() {
		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			// labels only
		}

		@Override
		public void treeNodesInserted(TreeModelEvent e) {
			// not a new comparison
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e) {
			// not a new comparison
		}

		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			// a rebuild of the whole tree shows another comparison or another filtering
			if (e.getTreePath() == null || e.getTreePath().getPathCount() == 1) {
				fireDiffChanged();
			}
		}
	};

	public TreeManager(PathTree contributorTree, AncestorTree ancestorTree, PathTree targetTree,
			ResultTree resultTree, OutputTree outputTree) {
		this.main = contributorTree;
		this.trees = new JTree[] { contributorTree, ancestorTree, targetTree, resultTree, outputTree };

		TreeExpansionListener expansionSync = new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				syncExpansion(event.getPath(), true);
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				syncExpansion(event.getPath(), false);
			}
		};
		for (JTree tree : trees) {
			if (tree != main) {
				tree.setSelectionModel(main.getSelectionModel());
			}
			tree.addTreeExpansionListener(expansionSync);
		}
		main.addPropertyChangeListener(JTree.TREE_MODEL_PROPERTY, this::modelChanged);
	}

	/** The tree whose selection and expansion the others follow. */
	public JTree getTree() {
		return main;
	}

	/** True while an expansion is copied to the other trees. */
	boolean isSyncing() {
		return syncing;
	}

	private void syncExpansion(TreePath path, boolean expand) {
		if (syncing) {
			return;
		}
		syncing = true;
		try {
			for (JTree tree : trees) {
				if (expand) {
					tree.expandPath(path);
				} else {
					tree.collapsePath(path);
				}
			}
		} finally {
			syncing = false;
		}
	}

	private void modelChanged(PropertyChangeEvent e) {
		if (e.getOldValue() instanceof TreeModel) {
			((TreeModel) e.getOldValue()).removeTreeModelListener(rootListener);
		}
		if (e.getNewValue() instanceof TreeModel) {
			((TreeModel) e.getNewValue()).addTreeModelListener(rootListener);
		}
		fireDiffChanged();
	}

	private void fireDiffChanged() {
		TreeModel model = main.getModel();
		DiffTreeModel diffModel = model instanceof DiffTreeModel ? (DiffTreeModel) model : null;
		for (DiffListener l : diffListeners) {
			l.diffChanged(diffModel);
		}
	}

	public void addExpansionListener(TreeExpansionListener listener) {
		main.addTreeExpansionListener(listener);
	}

	public void addSelectionListener(TreeSelectionListener listener) {
		main.addTreeSelectionListener(listener);
	}

	public void removeSelectionListener(TreeSelectionListener listener) {
		main.removeTreeSelectionListener(listener);
	}

	public void addDiffListener(DiffListener listener) {
		diffListeners.add(listener);
	}
}
