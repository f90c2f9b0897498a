package jaltalio;

import java.util.Collections;
import java.util.List;

/**
 * A node of the comparison result: the compared element, its nested changes and the merge action
 * chosen for it.
 */
public interface DiffNode {

	/**
	 * Kept apart from getChildNodes, which is what a hierarchy merge walks.
	 */
	List<? extends DiffNode> getChildren();

	/**
	 * The nodes of the elements nested in this node's element, which a hierarchy merge walks; none
	 * by default (an attribute change nests no elements).
	 */
	default List<? extends DiffNode> getChildNodes() {
		// Nodes that nest no elements keep this empty list, so a hierarchy merge stops at them.
		return Collections.emptyList();
	}

	/**
	 * The element the node stands for, taken from the first side that has one.
	 */
	ModelElement getElement();

	/**
	 * The merge action chosen for the node, or null.
	 */
	MergeAction2 getAction();

	/**
	 * Tells whether the node is in conflict and so blocks automatic merging.
	 */
	boolean isConflicting();
}
