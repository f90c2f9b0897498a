package jaltalio;

/**
 * The tallies kept per difference category.
 */
public enum CountType {
	/**
	 * The declaration order fixes ordinal(), so reordering changes any ordinal-based use.
	 */
	total, added, deleted, changed
}
