package jaltalio;

/**
 * Change state of a diff tree item, including what its descendants contribute, ordered by
 * severity.
 */
public enum ChangeState {
	UNCHANGED, CHANGED, CONFLICT;

	/**
	 * The more severe of the two states; a null state yields the other one.
	 */
	public static ChangeState combine(ChangeState first, ChangeState second) {
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		// Ties keep the first state. The declaration order is the severity order, so reordering
		// the constants changes every combine.
		return first.ordinal() >= second.ordinal() ? first : second;
	}

	/**
	 * Folds an item's own state into the state aggregated from its children.
	 */
	public static ChangeState mergeWith(ChangeState aggregate, ChangeState own) {
		return combine(aggregate, own);
	}

	/**
	 * The state that corresponds to a difference status.
	 */
	public static ChangeState of(ChangeKind2 kind) {
		if (kind == null) {
			return null;
		}
		switch (kind) {
		case CONFLICT:
			return CONFLICT;
		case CHANGED:
			return CHANGED;
		// Any other status counts as unchanged.
		default:
			return UNCHANGED;
		}
	}
}
