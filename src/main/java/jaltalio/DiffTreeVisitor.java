package jaltalio;

/**
 * Visitor of the diff item tree that decides per item whether the walk descends into its
 * children: {@link #visitNode} is called for every item, and {@link #visitLeaf} then also for an
 * item without children.
 */
public interface DiffTreeVisitor {

	WalkResult visitLeaf(DiffItem item);

	/**
	 * Its result decides whether the walk goes on into the item's children.
	 */
	WalkResult visitNode(DiffItem item);
}
