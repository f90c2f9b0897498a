package jaltalio;

/**
 * Tells a tree walk whether to descend into the children of the visited item.
 */
public enum WalkResult {
	/**
	 * Returned for each visited item; it affects only that item's children.
	 */
	WALK_CHILDREN, DONT_WALK_CHILDREN
}
