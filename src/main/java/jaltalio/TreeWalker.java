package jaltalio;

import java.util.Collection;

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
	
}
