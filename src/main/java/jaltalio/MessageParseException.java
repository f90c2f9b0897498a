package jaltalio;

/**
 * A message template that is not a valid MessageFormat pattern.
 */
public class MessageParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public MessageParseException(String key, Throwable cause) {
		// The key, not the template, goes into the text; the parser's error is kept as the cause.
		super("Invalid message pattern for key " + key, cause);
	}
}
