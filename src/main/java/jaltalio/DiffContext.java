package jaltalio;

/**
 * The side of a pairwise match a hook value is stored for.
 */
public enum DiffContext {
	/**
	 * From DiffHook.same: the left element is looked up under LEFT and the right under RIGHT.
	 */
	LEFT, RIGHT
}
