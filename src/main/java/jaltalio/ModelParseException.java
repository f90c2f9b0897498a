package jaltalio;

/**
 * Thrown when a model file cannot be read as a model.
 */
public class ModelParseException extends Exception {
	/**
	 * Checked, unlike ModelFormatException, so callers must handle or declare it.
	 */
	private static final long serialVersionUID = 1L;

	public ModelParseException(String message) {
		super(message);
	}

	public ModelParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModelParseException(Throwable cause) {
		super(cause);
	}
}
