package jaltalio;

/**
 * Selects elements of the comparison (diff items).
 */
public interface ElementFilter {

	boolean test(Object element);

	/**
	 * Same as {@link #test(Object)}.
	 */
	default boolean accepts(Object element) {
		// Callers may use either name; overriding test changes both answers.
		return test(element);
	}
}
