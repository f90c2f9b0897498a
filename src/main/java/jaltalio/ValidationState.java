package jaltalio;

/**
 * How a model row of a path panel is marked: REQUIRED for the model that is written (the merge
 * target or the output), NORMAL for the others.
 */
public enum ValidationState {
	/**
	 * Only the written model's row is REQUIRED; every other row is NORMAL.
	 */
	NORMAL, REQUIRED
}
