package jaltalio;

/**
 * Ancestry in the difference tree.
 */
public final class NodeHierarchy {

	private NodeHierarchy() {
	}

	/** True when the first node is a proper ancestor of the second. */
	public static boolean isAncestor(DiffItem ancestor, DiffItem node) {
		// Starts at the parent, so a node is never its own ancestor.
		for (DiffItem p = node.getParent(); p != null; p = p.getParent()) {
			if (p == ancestor) {
				return true;
			}
		}
		return false;
	}
}
