package jaltalio;

/**
 * Whether a filter hides what it lists (Exclude) or everything else (Include).
 */
public enum FilterMode {
	/**
	 * With an empty list, Include hides everything of its kind and Exclude hides nothing.
	 */
	Include,
	Exclude
}
