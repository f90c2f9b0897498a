package jaltalio;

import java.util.Collection;
import java.util.List;

public final class TreeWalker {	
	/**
	 * Registers the root and then all its descendants depth-first. A null root counts as success,
	 * and recursion depth grows with tree depth.
	 */
	public static boolean collectTree(ModelElement root, ElementRegistry registry) {
		if (root == null)
			return true;
		
		if (!registry.addElement(root))
			return false;
		
		Collection<ModelElement> children = (Collection<ModelElement>) root.getChildren();
		for (ModelElement child : children) {
			if (!collectTree(child, registry))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Stops at the first tree that fails to register. Trees already added stay registered.
	 */
	public static boolean collectAll (Iterable roots, ElementRegistry registry) {
		for (ModelElement root : (Iterable<ModelElement>) roots) {
			if (!collectTree(root, registry))
				return false;
		}
		
		return true;
	}

	/**
	 * Walks the diff items from the given one with the visitor, as {@link DiffTreeWalker#walk(DiffItem, ChangeVisitor)}
	 * does.
	 *
	 * @throws InterruptedException if the thread was interrupted before the walk
	 */
	public static void walk(DiffItem root, ChangeVisitor visitor) throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		DiffTreeWalker.walk(root, visitor);
	}

	/**
	 * Walks each root's tree in turn.
	 */
	public static void walk(List<DiffItem> roots, ChangeVisitor visitor) {
		for (DiffItem root : roots) {
			DiffTreeWalker.walk(root, visitor);
		}
	}

	/**
	 * Walks each root's tree depth-first: every item goes to {@link DiffTreeVisitor#visitNode},
	 * whose result tells whether its children are walked, and an item without children then also
	 * to {@link DiffTreeVisitor#visitLeaf}, as {@link DiffTreeWalker#walk(DiffItem, ChangeVisitor)}
	 * does.
	 */
	public static void walk(List<DiffItem> roots, DiffTreeVisitor visitor) {
		for (DiffItem root : roots) {
			walk(root, visitor);
		}
	}

	private static void walk(DiffItem item, DiffTreeVisitor visitor) {
		WalkResult result = visitor.visitNode(item);
		if (!item.hasChildren()) {
			visitor.visitLeaf(item);
		}
		if (result == WalkResult.WALK_CHILDREN) {
			for (DiffItem child : item.getChildren()) {
				walk(child, visitor);
			}
		}
	}
	
}
