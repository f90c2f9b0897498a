package jaltalio;

import java.util.Comparator;

/**
 * Orders values with nulls first; two non-null values are compared by their natural order.
 */
public class NullSafeComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		if (o2 == null) {
			return 1;
		}
		// Two non-null values must be comparable with each other, or the cast or compareTo throws.
		return ((Comparable) o1).compareTo(o2);
	}
}
