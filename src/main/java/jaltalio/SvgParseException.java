package jaltalio;

/**
 * A screenshot that is not a well-formed SVG document.
 */
public class SvgParseException extends Exception {
	public SvgParseException(String message, Throwable cause) {
		// The cause carries the parser's own error.
		super(message, cause);
	}
}
