package jaltalio;

/**
 * A filter could not be saved or loaded.
 */
public class FilterException extends RuntimeException {

	/**
	 * Unchecked, so callers such as ExportFilterAction must catch it explicitly.
	 */
	public FilterException(String message) {
		super(message);
	}

	public FilterException(String message, Throwable cause) {
		super(message, cause);
	}
}
