package jaltalio;

/**
 * A name or value token of a model file: the text of a key, a value or a brace.
 */
public class NameValue {
	private final String text;
	/**
	 * Set for text read in quotes, so a quoted "{" counts as text, not as a brace.
	 */
	private final boolean quoted;

	public NameValue(String text) {
		this(text, false);
	}

	public NameValue(String text, boolean quoted) {
		this.text = text;
		this.quoted = quoted;
	}

	/** The text of the token, without quotes and escapes. */
	public String getText() {
		return text;
	}

	/**
	 * Returns the same text as getText.
	 */
	public String getValue() {
		return text;
	}

	/** Whether the token is the given single character, such as a brace, and not quoted text. */
	public boolean isChar(char c) {
		return !quoted && text.length() == 1 && text.charAt(0) == c;
	}

	@Override
	public String toString() {
		return text;
	}
}
