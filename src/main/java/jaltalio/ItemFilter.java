package jaltalio;

/**
 * Selects the items of a list or tree that are shown.
 */
public interface ItemFilter {

	/**
	 * True when the target item is shown.
	 */
	boolean matches(Object target);
}
