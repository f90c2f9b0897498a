package jaltalio;

/**
 * Saved data names a default filter that does not exist.
 */
public class FilterNotFoundException extends FilterLoadException {

	private final String filterName;

	public FilterNotFoundException(String name) {
		super("No default filter named '" + name + "'");
		// The name is kept separately so callers need not parse it out of the message.
		this.filterName = name;
	}

	public String getFilterName() {
		return filterName;
	}
}
