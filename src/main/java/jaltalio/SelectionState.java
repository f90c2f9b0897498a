package jaltalio;

/**
 * Check state of a tag or flag over one or more records.
 */
public enum SelectionState {
	SELECTED, DESELECTED, INDETERMINATE;

	public static SelectionState fromBoolean(boolean selected) {
		return selected ? SELECTED : DESELECTED;
	}

	/**
	 * Combines two states: equal states stay, differing ones become INDETERMINATE, and null takes
	 * the other state.
	 */
	public static SelectionState combine(SelectionState a, SelectionState b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		// Folding over records from null: SELECTED then SELECTED stays SELECTED, a later
		// DESELECTED gives INDETERMINATE, and INDETERMINATE then stays.
		return a == b ? a : INDETERMINATE;
	}
}
