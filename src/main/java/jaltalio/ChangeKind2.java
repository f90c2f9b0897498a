package jaltalio;

/**
 * Overall status of a difference between the compared sides, ordered by severity.
 */
public enum ChangeKind2 {
	UNCHANGED, CHANGED, CONFLICT;

	/**
	 * The more severe of the two kinds; a null kind yields the other one.
	 */
	public static ChangeKind2 combine(ChangeKind2 first, ChangeKind2 second) {
		if (first == null) {
			// Both null yields null.
			return second;
		}
		if (second == null) {
			return first;
		}
		// Relies on the declaration order UNCHANGED, CHANGED, CONFLICT; reordering the constants
		// changes the result.
		return first.ordinal() >= second.ordinal() ? first : second;
	}

	/**
	 * Status of an element or attribute from the change of each side against the base: no
	 * change on either side is UNCHANGED, a change on both sides that does not agree is a
	 * CONFLICT, anything else is CHANGED.
	 */
	public static ChangeKind2 of(ChangeKind left, ChangeKind right, boolean sidesAgree) {
		boolean leftChanged = ChangeKind.isChange(left);
		boolean rightChanged = ChangeKind.isChange(right);
		if (!leftChanged && !rightChanged) {
			return UNCHANGED;
		}
		// Both sides changing in agreement is only CHANGED, as when the same edit was made on
		// both.
		if (leftChanged && rightChanged && !sidesAgree) {
			return CONFLICT;
		}
		return CHANGED;
	}
}
