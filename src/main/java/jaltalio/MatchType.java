package jaltalio;

/**
 * How strictly two attribute values are compared.
 */
public enum MatchType {
	/** The values must be the same. */
	EXACT
}
