package jaltalio;

import java.util.Locale;

/**
 * Menu labels with a mnemonic letter.
 */
final class MnemonicLabels {

	private MnemonicLabels() {
	}

	/**
	 * The label as it is when it contains the mnemonic letter (in any case), so the menu can
	 * underline it; otherwise, as in Japanese labels, the label followed by the letter in
	 * parentheses, for example "ファイル(F)".
	 */
	static String withMnemonic(String text, String mnemonic) {
		// The test ignores case and uses Locale.ROOT. For example ("File", "f") gives "File" and
		// ("Edit", "x") gives "Edit(X)". An empty mnemonic is always contained, so the text is
		// returned.
		if (text.toLowerCase(Locale.ROOT).contains(mnemonic.toLowerCase(Locale.ROOT))) {
			return text;
		}
		return text + "(" + mnemonic.toUpperCase(Locale.ROOT) + ")";
	}
}
