package jaltalio;

/**
 * Creates the name and value tokens of the XML model parts.
 */
public final class NameFactory {

	private NameFactory() {
	}

	/**
	 * Wraps the text as an unquoted token, so isChar can match it.
	 */
	public static NameValue of(String text) {
		return new NameValue(text);
	}
}
