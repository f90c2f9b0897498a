package jaltalio;

/**
 * How many element types an attribute filter applies to, as shown under the filter table.
 */
enum FilterTypeSummary {
	/**
	 * Declared from no types to every type.
	 */
	none,
	some,
	all
}
