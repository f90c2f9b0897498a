/*
 * Orders MatlabInstall objects by their MATLAB release through ReleaseComparator, handing any pair
 * with a null side to NullSafeComparator instead.
 */
package jaltalio;

import java.util.Comparator;

/**
 * Orders Matlab installations by their release.
 *
 */
class ItemComparator implements Comparator {

	private static final ReleaseComparator releaseComparator = new ReleaseComparator();
	private static final NullSafeComparator fallbackComparator = new NullSafeComparator();

	public int compareItems(MatlabInstall m1, MatlabInstall m2) {
		int answer;
		// Nulls go to the fallback before any getMatlabRelease call, which would throw on a null
		// install.
		if (m1 == null || m2 == null) {
			answer = fallbackComparator.compare(m1, m2);
		}
		else {
			answer = releaseComparator.compareReleases(m1.getMatlabRelease(), m2.getMatlabRelease());
		}
		return answer;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((MatlabInstall) o1, (MatlabInstall) o2);
	}
}
