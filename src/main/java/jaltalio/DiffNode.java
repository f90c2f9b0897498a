package jaltalio;

import java.util.List;

/**
 * A node of the comparison result: the compared element, its nested changes and the merge action
 * chosen for it.
 */
public interface DiffNode {

	List<? extends DiffNode> getChildren();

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
