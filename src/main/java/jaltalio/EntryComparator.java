/*
 * Orders diff items so that a direct parent sorts before its child. Otherwise items are ordered by
 * comparing the path strings from ConfigParamsSection.selectDiff lexicographically, so "A/B" comes
 * before "A/C".
 */
package jaltalio;

import java.util.Comparator;

class EntryComparator implements Comparator {
	public int compareEntries(DiffItem first, DiffItem second) {
		if (first == second.getParent()) {
			return -1;
		}

		if (second == first.getParent()) {
			return 1;
		}

		String diff1 = ConfigParamsSection.selectDiff(first);
		String diff2 = ConfigParamsSection.selectDiff(second);

		int n = diff1.compareTo(diff2);
		
		return n;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareEntries((DiffItem) arg0, (DiffItem) arg1);
	}
}
