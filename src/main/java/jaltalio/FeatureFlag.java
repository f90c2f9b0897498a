package jaltalio;

/**
 * The Simulink features the program adapts to. A feature is named by the first Simulink version
 * that has it; an instance made from a session's version tells which features that version has.
 * A bug flag is named by the first version without the bug and applies to the older versions.
 */
public class FeatureFlag {
	/** The oldest release the program can drive (R2019a). */
	public static final FeatureFlag MINIMUM_MATLAB_RELEASE = new FeatureFlag("9.3");

	/**
	 * Each constant is tested against a session's version with atLeast; the order of the constants
	 * does not matter.
	 */
	public static final FeatureFlag TRIGGER_EVENTS = new FeatureFlag("7.4");
	public static final FeatureFlag ANNOTATIONS = new FeatureFlag("7.4");
	public static final FeatureFlag MATLAB_FUNCTION_BLOCK_EDITOR = new FeatureFlag("7.7");
	public static final FeatureFlag SF_CURRENT_OBJECT = new FeatureFlag("7.1");
	public static final FeatureFlag MASK_API = new FeatureFlag("8.0");
	public static final FeatureFlag HIERARCHICAL_PATHS = new FeatureFlag("8.0");
	public static final FeatureFlag SHOW_ANNOTATION = new FeatureFlag("8.0");
	public static final FeatureFlag SHOW_TRIGGERED_PORTS = new FeatureFlag("8.0");
	public static final FeatureFlag REUSE_WINDOW = new FeatureFlag("8.3");
	public static final FeatureFlag MATLAB_EDITOR = new FeatureFlag("8.4");
	/** Peer review files need R2015a. */
	public static final FeatureFlag PEER_REVIEW = new FeatureFlag("8.5");
	public static final FeatureFlag REVIEW_NOTES = new FeatureFlag("8.5");
	public static final FeatureFlag EMPTY_TRANSITION_LABELS = new FeatureFlag("8.6");
	public static final FeatureFlag DATA_TAG_SUPPORT = new FeatureFlag("8.7");
	public static final FeatureFlag PROTECTED_ANNOTATION = new FeatureFlag("8.8");
	public static final FeatureFlag NO_BUS_LIKE = new FeatureFlag("9.0");
	public static final FeatureFlag DOUBLE_POSITIONS = new FeatureFlag("9.2");
	public static final FeatureFlag DOUBLE_POSITION_BASELINE = new FeatureFlag("9.3");
	/** Stateflow screenshots fail as SVG before R2014a. */
	public static final FeatureFlag STATEFLOW_SVG_BUG = new FeatureFlag(SimVersion.parse("8.3"), true);

	private final SimVersion version;
	private final boolean bug;

	public FeatureFlag(SimVersion version) {
		this(version, false);
	}

	public FeatureFlag(String version) {
		this(SimVersion.parse(version), false);
	}

	/**
	 * The bug flag can only be set through this private constructor, so the bug flags are the ones
	 * declared in this class.
	 */
	private FeatureFlag(SimVersion version, boolean bug) {
		this.version = version;
		this.bug = bug;
	}

	/** The version of this instance: for a feature, the first version that has it. */
	public SimVersion getMinimumVersion() {
		return version;
	}

	/** True when this version has the given feature (or, for a bug flag, the bug). */
	public boolean atLeast(FeatureFlag feature) {
		// c is below zero when this version is older than the other.
		int c = version.compareVersion(feature.version);
		// Example: a session at 8.4 has MATLAB_EDITOR (8.4, c = 0) but not PEER_REVIEW (8.5, c <
		// 0). For a bug flag the test is inverted.
		return feature.bug ? c < 0 : c >= 0;
	}

	public boolean matches(FeatureFlag feature) {
		// matches, includes and supports are the same test as atLeast.
		return atLeast(feature);
	}

	public boolean includes(FeatureFlag feature) {
		return atLeast(feature);
	}

	public boolean supports(FeatureFlag feature) {
		return atLeast(feature);
	}
}
