/*
 * Orders MatlabVersion objects by comparing their version values through VersionComparator,
 * handing any pair with a null to NullSafeComparator.
 */
package jaltalio;

import java.util.Comparator;

/** Orders Matlab releases by their version. */
class ReleaseComparator implements Comparator {

	private static final VersionComparator versionComparator = new VersionComparator();
	private static final NullSafeComparator fallbackComparator = new NullSafeComparator();

	public int compareReleases(MatlabVersion roi1, MatlabVersion roi2) {
		int answer;
		// Checking null first avoids calling getVersion on a null release; a non-MatlabVersion
		// argument to compare fails the cast.
		if (roi1 == null || roi2 == null) {
			answer = fallbackComparator.compare(roi1, roi2);
		}
		else {
			answer = versionComparator.compareVersions(roi1.getVersion(), roi2.getVersion());
		}
		return answer;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareReleases((MatlabVersion) o1, (MatlabVersion) o2);
	}
}
