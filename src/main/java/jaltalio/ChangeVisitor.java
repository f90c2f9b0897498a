package jaltalio;

/**
 * Visitor of the diff item tree. A walk (see {@link DiffTreeWalker#walk(DiffItem, ChangeVisitor)})
 * calls, for each item in depth-first order: {@link #preVisit} and {@link #visitBefore} (either
 * returning false skips the item's subtree), then {@link #visitNode} for an item with differences
 * or {@link #visitUnchanged} for one without (false skips the children), {@link #visitLeaf} for an
 * item without children, then the children, and at last {@link #postVisit} and
 * {@link #visitAfter}. The merge-action walk over {@link DiffNode}s (see
 * {@link DiffTreeWalker#walk(DiffNode, ChangeVisitor)}) calls {@link #collectAutomatic} for every
 * node in a first pass and {@link #collectOthers} in a second. Every method continues the walk by
 * default, so a visitor implements only what it needs.
 */
public interface ChangeVisitor {

	/**
	 * Returning false here skips the whole subtree of the item, including visitAfter.
	 */
	default boolean preVisit(DiffItem item) {
		return true;
	}

	default boolean visitBefore(DiffItem item) {
		return true;
	}

	default boolean visitNode(DiffItem item) {
		return true;
	}

	/**
	 * Called instead of {@link #visitNode} for an item without differences; by default the item is
	 * handled like any other.
	 */
	default boolean visitUnchanged(DiffItem item) {
		// Overriding visitNode also changes how unchanged items are handled, unless visitUnchanged
		// is overridden too.
		return visitNode(item);
	}

	default boolean visitLeaf(DiffItem item) {
		return true;
	}

	default boolean postVisit(DiffItem item) {
		return true;
	}

	default boolean visitAfter(DiffItem item) {
		return true;
	}

	/**
	 * Runs for every node before the first collectOthers call.
	 */
	default boolean collectAutomatic(DiffNode node) {
		return true;
	}

	default boolean collectOthers(DiffNode node) {
		return true;
	}
}
