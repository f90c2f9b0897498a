package jaltalio;

import java.io.File;

/**
 * Turns text into MATLAB char literals for the code sent to MATLAB.
 */
public class StringEscaper {

	/** A MATLAB char literal of the text, e.g. it's gives 'it''s'. */
	public static String escape(String text) {
		// Quotes are doubled; line breaks are kept as they are, so multi-line text needs quote
		// instead.
		return "'" + text.replace("'", "''") + "'";
	}

	/** A MATLAB char literal of the file's absolute path. */
	public static String escape(File file) {
		// The absolute path keeps the literal independent of MATLAB's current folder.
		return escape(file.getAbsolutePath());
	}

	public static String escapePath(File file) {
		return escape(file);
	}

	public static String quotePath(String path) {
		return escape(path);
	}

	/** A one-line MATLAB char literal: line breaks and tabs become spaces. */
	public static String quote(String text) {
		return ModelUtils.quoteString(text);
	}

	public static String escapeQuoted(String text) {
		return quote(text);
	}
}
