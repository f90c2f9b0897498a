package jaltalio;

/**
 * Text helpers for HTML labels and Simulink names.
 */
public class TextUtil {
	private TextUtil() {
	}

	/** Escapes the characters that have a meaning in HTML. */
	public static String escapeHtml(String text) {
		// Sized for the case with nothing to escape; the builder grows for each entity.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				// The numeric form is used for the apostrophe, which HTML 4 has no named entity
				// for.
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Escapes a Simulink name for use in a path, where "/" separates names: "a/b" gives "a//b". */
	public static String escape(String text) {
		return text.replace("/", "//");
	}

	/** Puts the text on one line, turning each line break (\r\n, \r or \n) into a space. */
	public static String stripLineBreaks(String text) {
		// \r\n is tried first, so a Windows line break gives one space, not two.
		return text.replaceAll("\\r\\n|\\r|\\n", " ");
	}

	/** A tag description as shown in reports: trimmed, and empty when there is none. */
	public static String formatDescription(String description) {
		// Null counts as no description.
		return description == null ? "" : description.trim();
	}
}
