package jaltalio;

/**
 * Orders model elements, first by their type and then by their label. Missing elements sort
 * last.
 */
public class ModelElementComparator {

	public int comparePrimary(ModelElement e1, ModelElement e2) {
		if (e1 == null || e2 == null) {
			return compareMissing(e1, e2);
		}
		return compareText(e1.getTypeName(), e2.getTypeName());
	}

	public int compareSecondary(ModelElement e1, ModelElement e2) {
		if (e1 == null || e2 == null) {
			return compareMissing(e1, e2);
		}
		return compareText(DiffItem.describeElement(e1), DiffItem.describeElement(e2));
	}

	/**
	 * Callers pass at least one null. Both null gives 0; a null first argument gives 1 and a null
	 * second gives -1, so missing values sort last.
	 */
	private static int compareMissing(Object o1, Object o2) {
		return o1 == null ? (o2 == null ? 0 : 1) : -1;
	}

	private static int compareText(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return compareMissing(s1, s2);
		}
		// Case is ignored, so "Gain" and "gain" compare as equal.
		return s1.compareToIgnoreCase(s2);
	}
}
