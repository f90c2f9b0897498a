package jaltalio;

/**
 * How an attribute filter uses its element types: Include applies it to those types only,
 * Exclude to every type except them.
 */
public enum FilterAction {
	/**
	 * With no types listed, Include applies the filter nowhere and Exclude applies it to every
	 * type.
	 */
	Include,
	Exclude
}
