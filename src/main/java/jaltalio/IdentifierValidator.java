package jaltalio;

import java.util.regex.Pattern;

/**
 * Checks MATLAB identifiers (variable and function names): a letter followed by letters, digits
 * or underscores, at most 63 characters.
 */
public class IdentifierValidator {
	/**
	 * The first letter plus {0,62} caps the length at 63. A null name throws NullPointerException.
	 */
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,62}");

	public boolean isValid(String name) {
		return IDENTIFIER.matcher(name).matches();
	}
}
