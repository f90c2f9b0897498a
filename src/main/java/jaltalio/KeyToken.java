package jaltalio;

/**
 * The token that starts a line of an .mdl file: a parameter name or a section name.
 */
public class KeyToken extends NameValue {

	public KeyToken(String key) {
		super(key);
	}

	public String getKey() {
		// The key is the token's text.
		return getText();
	}
}
