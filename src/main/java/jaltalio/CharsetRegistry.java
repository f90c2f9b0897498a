package jaltalio;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Finds the character set of a model from the encoding name it was saved with. Besides Java names,
 * MATLAB writes ICU converter names for some encodings, such as "ibm-5348_P100-1997".
 */
public final class CharsetRegistry {
	/** The ICU converter names MATLAB writes, with the Java names of the same encodings. */
	private static final Map<String, String> ICU_NAMES = Map.of(
			"ibm-5348_P100-1997", "windows-1252",
			"ibm-943_P15A-2003", "windows-31j",
			"ibm-1386_P100-2001", "GBK",
			"ibm-970_P110_P110-2006_U2", "EUC-KR",
			"ibm-33722_P12A_P12A-2009_U2", "EUC-JP");

	private CharsetRegistry() {
	}

	/** The character set of the name, or null when it is not supported. */
	public static Charset forName(String name) {
		// Names not in the table pass through unchanged, e.g. "UTF-8" stays "UTF-8".
		String javaName = ICU_NAMES.getOrDefault(name, name);
		try {
			return Charset.isSupported(javaName) ? Charset.forName(javaName) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static Charset platformDefault() {
		return Charset.defaultCharset();
	}
}
