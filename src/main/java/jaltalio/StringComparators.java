package jaltalio;

import java.util.Comparator;

/**
 * Orders in which names are listed.
 */
final class StringComparators {

	/**
	 * Ignores case, so "abc" and "Abd" sort next to each other.
	 */
	static final Comparator<String> DEFAULT = String.CASE_INSENSITIVE_ORDER;

	/**
	 * Not instantiable. DEFAULT ranks "abc" and "ABC" as equal, so a sorted set keeps only one of
	 * them.
	 */
	private StringComparators() {
	}
}
