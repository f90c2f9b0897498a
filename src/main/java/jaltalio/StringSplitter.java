package jaltalio;

import java.util.Arrays;

/**
 * Splits the mask strings of older models: "MaskVariables" such as "gain=@1;offset=@2;" and
 * "MaskValueString" such as "1|2".
 */
public final class StringSplitter {

	private StringSplitter() {
	}

	/** The variable names of a MaskVariables string. */
	public static String[] split(String variables) {
		// Rebuilds the names in place, which works because the write index never passes the read
		// index. For "gain=@1;offset=@2;" this gives ["gain", "offset"]; blank parts are skipped.
		String[] parts = variables.split(";");
		int n = 0;
		for (String part : parts) {
			if (!part.trim().isEmpty()) {
				int eq = part.indexOf('=');
				parts[n++] = (eq < 0 ? part : part.substring(0, eq)).trim();
			}
		}
		return Arrays.copyOf(parts, n);
	}

	/** The values of a MaskValueString. */
	public static String[] splitValues(String values) {
		// The limit -1 keeps trailing empty values, so "1|" gives ["1", ""] and replaceElement can
		// rebuild the string exactly.
		return values.split("\\|", -1);
	}

	/** The MaskValueString with the value at the index replaced. */
	public static String replaceElement(String values, int index, String replacement) {
		String[] parts = splitValues(values);
		// An index beyond the values throws rather than adding a value.
		parts[index] = replacement;
		return String.join("|", parts);
	}
}
