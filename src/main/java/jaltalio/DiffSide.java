package jaltalio;

/**
 * The model slots of a comparison or merge session.
 */
public enum DiffSide {
	/**
	 * The declaration order fixes ordinal() and values(), so reordering changes anything that
	 * relies on them.
	 */
	Left, Right, Base, Output
}
