package jaltalio;

/**
 * When a comparison reports parameters that a model overrides.
 */
public enum OverridePolicyMode {
	/** As soon as one of the compared models overrides the parameter. */
	WHENONEOVERRIDES
}
