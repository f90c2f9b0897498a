package jaltalio;

/**
 * Questions about diff items that the comparison window asks before acting on them.
 */
public final class DiffItemUtils {

	private DiffItemUtils() {
	}

	/**
	 * True when the merge action of {@code other} depends on the merge action of {@code item}.
	 */
	public static boolean isDependent(DiffItem item, DiffItem other) {
		MergeAction action = item.getMergeAction();
		MergeAction otherAction = other.getMergeAction();
		// False when either item has no merge action or both items share one action, so an item
		// never counts as dependent on its own action.
		return action != null && otherAction != null && otherAction != action
				&& otherAction.getDependencies().contains(action);
	}

	/**
	 * True when the element of the item is of a kind that can be shown in Simulink or Stateflow.
	 */
	public static boolean isDisplayable(DiffItem item) {
		return DiffItemPredicates.hasSupportedElement(item);
	}

	/**
	 * True when the item has a merge action that has not run yet and changes the target.
	 */
	public static boolean isMergeable(DiffItem item) {
		return DiffItemPredicates.isPendingModifiable(item);
	}
}
