package jaltalio;

/**
 * Selects nodes of the comparison tree.
 */
public interface NodeFilter {

	/**
	 * Whether the filter selects the given item.
	 */
	boolean matches(DiffItem diffItem);
}
