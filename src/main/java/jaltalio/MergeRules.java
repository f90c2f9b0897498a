package jaltalio;

/**
 * Which diff items the merge jobs act on.
 */
class MergeRules {

	/** An item can be merged when it has a merge action and nothing it depends on is unresolved. */
	static boolean isMergeable(DiffItem item) {
		// An item with no merge action is never mergeable, whatever it depends on.
		return item.getMergeAction() != null && !MergeUtils.hasUnresolvedAction(item);
	}

	/** Items that contain others are shown as the common area of several merged items. */
	static boolean isAncestorCandidate(DiffItem item) {
		return item.hasChildren();
	}
}
