package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * A MATLAB release and the Simulink version it writes models in, e.g. R2019a with Simulink 9.3.
 * The known releases are built in; a releases file can replace them (see MatlabReleasesReader).
 */
public class MatlabRelease {

	/** Release names and Simulink versions, oldest first. */
	private static final String[] BUILT_IN = {
			"R2006b 6.5", "R2007a 6.6", "R2007b 7.0", "R2008a 7.1", "R2008b 7.2", "R2009a 7.3", "R2009b 7.4",
			"R2010a 7.5", "R2010b 7.6", "R2011a 7.7", "R2011b 7.8", "R2012a 7.9", "R2012b 8.0", "R2013a 8.1",
			"R2013b 8.2", "R2014a 8.3", "R2014b 8.4", "R2015a 8.5", "R2015b 8.6", "R2016a 8.7", "R2016b 8.8",
			"R2017a 8.9", "R2017b 9.0", "R2018a 9.1", "R2018b 9.2", "R2019a 9.3", "R2019b 10.0", "R2020a 10.1",
			"R2020b 10.2", "R2021a 10.3", "R2021b 10.4", "R2022a 10.5", "R2022b 10.6", "R2023a 10.7",
			"R2023b 23.2", "R2024a 24.1", "R2024b 24.2", "R2025a 25.1", "R2025b 25.2" };

	/**
	 * Not final: setReleases swaps in the list from the releases file, and every lookup reads
	 * whichever list is current.
	 */
	private static List<MatlabRelease> releases = parse(BUILT_IN);

	private final String name;
	private final SimVersion version;

	public MatlabRelease(String name, SimVersion version) {
		this.name = name;
		this.version = version;
	}

	/** Parses "name version" entries. */
	static List<MatlabRelease> parse(String[] entries) {
		List<MatlabRelease> list = new ArrayList<>();
		for (String entry : entries) {
			// Splits on any whitespace. An entry without a version throws
			// ArrayIndexOutOfBoundsException, and words after the version are ignored.
			String[] parts = entry.trim().split("\\s+");
			list.add(new MatlabRelease(parts[0], SimVersion.fromString(parts[1])));
		}
		return list;
	}

	/** Replaces the known releases. */
	public static void setReleases(List<MatlabRelease> known) {
		releases = known;
	}

	/** The release of the given name, with or without parentheses, e.g. "(R2019a)"; null if unknown. */
	public static MatlabRelease forLabel(String label) {
		// All parentheses are removed and case is ignored, so "(r2019a)" matches R2019a; a null
		// label throws.
		String name = label.replace("(", "").replace(")", "").trim();
		for (MatlabRelease r : releases) {
			// First match wins, so a duplicate name in a releases file resolves to the earlier
			// line.
			if (r.name.equalsIgnoreCase(name)) {
				return r;
			}
		}
		return null;
	}

	/** The release that writes models of the given Simulink version; null if unknown. */
	public static MatlabRelease fromSimVersion(SimVersion version) {
		for (MatlabRelease r : releases) {
			// Needs a version equal under compareVersion; a version between two listed ones yields
			// null.
			if (r.version.compareVersion(version) == 0) {
				return r;
			}
		}
		return null;
	}

	public static MatlabRelease fromVersion(MatlabVersion version) {
		return version == null ? null : forLabel(version.getRelease());
	}

	public String getDisplayName() {
		return name;
	}

	/** The Simulink version of this release. */
	public SimVersion getVersion() {
		return version;
	}

	/** The features of this release's Simulink. */
	public FeatureFlag getFeatures() {
		return new FeatureFlag(version);
	}

	public SimVersion getReleaseVersion() {
		return version;
	}

	public SimVersion getSimVersion() {
		return version;
	}

	@Override
	public String toString() {
		return name;
	}
}
