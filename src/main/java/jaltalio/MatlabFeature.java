package jaltalio;

/**
 * What a configured MATLAB installation can be started as.
 */
public enum MatlabFeature {
	/** {@code matlab -batch} */
	MATLAB,
	/** {@code matlab-batch}, which needs a license token */
	MATLAB_BATCH
}
