package jaltalio;

import java.util.Comparator;

/**
 * Orders table values by their text, ignoring case; null comes first.
 */
class PathComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			// Examples: (null, null) gives 0, (null, "a") gives -1, and ("a", null) gives 1. "abc"
			// and "ABC" compare as 0.
			return o1 == null ? (o2 == null ? 0 : -1) : 1;
		}
		return String.CASE_INSENSITIVE_ORDER.compare(o1.toString(), o2.toString());
	}
}
