/*
 * Maps language codes and the system locale to the UI languages and each language back to a
 * Locale. fromCode accepts "en", "ja" and "de" in any case; null or any other code falls back to
 * fromSystemLocale, which gives Japanese only for a Japanese system locale and English otherwise.
 */
package jaltalio;

import java.util.Locale;

/**
 * Lists all languages supported by the UI of SimDiff.
 */
public enum Language {
	Autodetect, English, German, Japanese;

	public static Language fromCode(String code) {
		if (code != null) {
			switch (code.toLowerCase()) {
			case "en":
				return English;
			case "ja":
				return Japanese;
			case "de":
				return German;
			}
		}

		return fromSystemLocale();
	}

	public static Language fromSystemLocale() {
		if (LocaleUtil.isSystemLocale(Locale.JAPANESE)) {
			return Japanese;
		}

		return English;
	}

	public Locale toLocale() {
		switch (this) {
		case English:
			return Locale.ENGLISH;
		case Japanese:
			return Locale.JAPANESE;
		case German:
		default:
			// German and Autodetect both return the JVM default locale.
			return Locale.getDefault();
		}
	}

}
