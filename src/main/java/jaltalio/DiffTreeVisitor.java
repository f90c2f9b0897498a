package jaltalio;

/**
 * Visitor of the diff item tree that decides per item whether the walk descends into its
 * children: {@link #visitLeaf} is called for items without children, {@link #visitNode} for the
 * others.
 */
public interface DiffTreeVisitor {

	WalkResult visitLeaf(DiffItem item);

	WalkResult visitNode(DiffItem item);
}
