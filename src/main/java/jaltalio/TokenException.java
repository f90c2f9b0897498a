package jaltalio;

/**
 * Thrown when the text of an .mdl file cannot be split into tokens.
 */
public class TokenException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Callers put the line into the message, as Tokenizer does.
	 */
	public TokenException(String message) {
		super(message);
	}
}
