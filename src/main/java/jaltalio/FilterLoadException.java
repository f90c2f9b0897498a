package jaltalio;

/**
 * Filter data could not be read or parsed.
 */
public class FilterLoadException extends FilterException {

	/**
	 * This extends FilterException, so a catch of FilterException covers load failures too.
	 */
	public FilterLoadException(String message) {
		super(message);
	}

	public FilterLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
