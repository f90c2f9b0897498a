package jaltalio;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the text of package parts, which are stored in UTF-8, with or without a byte order mark.
 */
public final class TextDecoder {

	private TextDecoder() {
	}

	public static String decode(byte[] bytes) {
		// Skips the UTF-8 byte order mark, so it does not become a leading U+FEFF; masking
		// compares bytes unsigned.
		int start = bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB
				&& (bytes[2] & 0xFF) == 0xBF ? 3 : 0;
		return new String(bytes, start, bytes.length - start, StandardCharsets.UTF_8);
	}
}
