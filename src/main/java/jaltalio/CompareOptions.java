package jaltalio;

/**
 * What a value comparison dialog compares: the value of an attribute or of a workspace variable.
 */
public enum CompareOptions {
	/**
	 * These lower-case names are the exact text valueOf expects.
	 */
	attribute, variable
}
