package jaltalio;

/**
 * The pair of model versions a value comparison dialog shows side by side.
 */
public enum DiffFocus {
	/** Left (target) against right (contributor). */
	Target_Contributor,
	/** Base against left (target). */
	Base_Target,
	/** Base against right (contributor). */
	Base_Contributor
}
