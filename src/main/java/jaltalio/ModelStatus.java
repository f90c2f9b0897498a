package jaltalio;

/**
 * State of a model in the MATLAB session.
 */
public enum ModelStatus {
	/** Loaded with its window shown. */
	OPEN_AND_SHOWN,
	/** Loaded without a window. */
	LOADED,
	/** Not loaded. */
	CLOSED
}
