package jaltalio;

/**
 * What to do with audit edits that were not applied when the selection changes or the window
 * closes.
 */
public enum UnsavedDataAction {
	ASK, SAVE, DISCARD;

	/** The action of that name; ASK for null or unknown names. */
	public static UnsavedDataAction fromName(String name) {
		for (UnsavedDataAction action : values()) {
			if (action.name().equals(name)) {
				return action;
			}
		}
		return ASK;
	}
}
