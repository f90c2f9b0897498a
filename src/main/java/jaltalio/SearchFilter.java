package jaltalio;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Prunes a copy of the subsystem tree to the nodes whose name contains the search text, ignoring
 * case, and their ancestors.
 */
class SearchFilter {
	private final SubsystemTreeDialog dialog;
	private final String filter;

	SearchFilter(SubsystemTreeDialog dialog, String filter) {
		this.dialog = dialog;
		// Trimmed and lower-cased once here. A blank filter is contained in every name, so every
		// element node matches.
		this.filter = filter.trim().toLowerCase(Locale.ROOT);
	}

	/**
	 * Removes from the given tree the nodes that neither match nor have a matching descendant, and
	 * returns its root. The root itself is kept.
	 */
	DefaultMutableTreeNode apply(DefaultMutableTreeNode root) {
		// The tree passed in is changed in place, and the root stays even when nothing matches.
		prune(root);
		return root;
	}

	// Returns whether the node or one of its descendants matches.
	private boolean prune(DefaultMutableTreeNode node) {
		boolean found = false;
		// The children are copied first because removing them while indexing the node would shift
		// the indices.
		List<DefaultMutableTreeNode> children = new ArrayList<>();
		for (int i = 0; i < node.getChildCount(); i++) {
			children.add((DefaultMutableTreeNode) node.getChildAt(i));
		}
		for (DefaultMutableTreeNode child : children) {
			if (prune(child)) {
				found = true;
			} else {
				node.remove(child);
			}
		}
		Object element = node.getUserObject();
		// A node that is not a ModelElement is kept only when one of its descendants matches.
		return found || (element instanceof ModelElement
				&& dialog.getDisplayName((ModelElement) element).toLowerCase(Locale.ROOT).contains(filter));
	}
}
