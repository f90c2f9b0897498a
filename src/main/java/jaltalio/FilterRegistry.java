package jaltalio;

/**
 * Where the program-wide filter events are registered: the FilterStore.
 */
public final class FilterRegistry {

	private FilterRegistry() {
	}

	/**
	 * Returns the single FilterStore, so listeners registered here or on the store reach the same
	 * place.
	 */
	public static FilterStore getInstance() {
		return FilterStore.getInstance();
	}
}
