package jaltalio;

import java.util.Comparator;

/**
 * Orders diff items by their difference number; items without one follow, ordered by their
 * elements.
 */
public class DiffItemComparator implements Comparator {
	private final ModelElementComparator elements = new ModelElementComparator();

	public int compareItems(DiffItem item1, DiffItem item2) {
		Integer n1 = item1.getNumber();
		Integer n2 = item2.getNumber();
		if (n1 != null && n2 != null) {
			// Numbered items come first, in ascending order: 3 against null gives -1.
			return n1.compareTo(n2);
		}
		if (n1 != null || n2 != null) {
			return n1 != null ? -1 : 1;
		}
		ModelElement e1 = item1.getChangeSet().getElement();
		ModelElement e2 = item2.getChangeSet().getElement();
		int result = elements.comparePrimary(e1, e2);
		// Elements are compared by the primary order first, and by the secondary order only on a
		// tie.
		return result != 0 ? result : elements.compareSecondary(e1, e2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Any object that is not a DiffItem throws a ClassCastException.
		return compareItems((DiffItem) o1, (DiffItem) o2);
	}
}
