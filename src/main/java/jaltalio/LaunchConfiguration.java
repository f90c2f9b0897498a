package jaltalio;

import java.util.EnumSet;
import java.util.Set;

/**
 * One configured MATLAB installation for batch runs: its root directory and how it may be started.
 */
public class LaunchConfiguration {

	private final String matlabRoot;
	private final Set<MatlabFeature> features;

	public LaunchConfiguration(String matlabRoot, Set<MatlabFeature> features) {
		this.matlabRoot = matlabRoot;
		// Copied, so later changes to the caller's set do not show here. An empty set that is not
		// an EnumSet makes copyOf throw.
		this.features = EnumSet.copyOf(features);
	}

	public String getMatlabRoot() {
		return matlabRoot;
	}

	public boolean supports(MatlabFeature feature) {
		return features.contains(feature);
	}
}
