package jaltalio;

/**
 * Thrown when the character encoding of a model file cannot be found or is not supported.
 */
public class EncodingException extends ModelParseException {
	private static final long serialVersionUID = 1L;

	public EncodingException(String message) {
		super(message);
	}

	/**
	 * The cause keeps the underlying failure behind the encoding problem.
	 */
	public EncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
