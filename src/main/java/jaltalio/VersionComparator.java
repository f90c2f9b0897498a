package jaltalio;

/**
 * Orders versions by their numeric components.
 */
class VersionComparator {

	public int compareVersions(SimVersion v1, SimVersion v2) {
		// The sign of the result is whatever SimVersion.compareVersion returns.
		return v1.compareVersion(v2);
	}
}
