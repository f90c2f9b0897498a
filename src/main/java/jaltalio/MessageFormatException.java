package jaltalio;

/**
 * A message whose arguments do not fit its template.
 */
public class MessageFormatException extends Exception {
	private static final long serialVersionUID = 1L;

	public MessageFormatException(String key, Throwable cause) {
		// The key, not the arguments, goes into the text; the formatter's error is kept as the
		// cause.
		super("Unable to format message for key " + key, cause);
	}
}
