package jaltalio;

import java.util.regex.Pattern;

/**
 * The naming rules of model files: a model's name must be a MATLAB identifier of at most 63
 * characters, and its extension must fit its format.
 */
public class NameRegistry {
	/**
	 * A letter, then up to 62 letters, digits or underscores: 63 characters at most.
	 */
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,62}");

	/** Whether the file name is a valid name for a model of the format. */
	public boolean isValidName(String fileName, ModelFormat format) {
		// Only the last dot splits off the extension, so "a.b.slx" has the base "a.b", which fails
		// the identifier.
		int dot = fileName.lastIndexOf('.');
		String base = dot < 0 ? fileName : fileName.substring(0, dot);
		String extension = dot < 0 ? "" : fileName.substring(dot);
		// A null format accepts any extension, including none.
		return IDENTIFIER.matcher(base).matches()
				&& (format == null || format.getExtension().equalsIgnoreCase(extension));
	}

	/**
	 * Turns the file name into a valid model file name: characters that may not appear in a name
	 * become '_', a name that does not start with a letter gets the prefix "m", long names are cut
	 * and the extension is set to the one of the format, if a format is given.
	 */
	public String uniqueName(String fileName, ModelFormat format) {
		int dot = fileName.lastIndexOf('.');
		String base = dot < 0 ? fileName : fileName.substring(0, dot);
		String extension = dot < 0 ? "" : fileName.substring(dot);
		StringBuilder sb = new StringBuilder();
		for (char c : base.toCharArray()) {
			// Only ASCII letters, digits and '_' are kept; "é" or "-" become '_'.
			sb.append(c < 128 && (Character.isLetterOrDigit(c) || c == '_') ? c : '_');
		}
		// "1model" becomes "m1model", and an empty base becomes "m".
		if (sb.length() == 0 || !Character.isLetter(sb.charAt(0))) {
			sb.insert(0, 'm');
		}
		// Cut after the prefix is added, so the result never exceeds the 63 characters of
		// IDENTIFIER.
		if (sb.length() > 63) {
			sb.setLength(63);
		}
		return sb + (format == null ? extension : format.getExtension());
	}
}
