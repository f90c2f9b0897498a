/*
 * Maps a language name to one of three choices, and each choice to a Locale, with Autodetect as
 * the fallback.
 */
package jaltalio;

import java.util.Locale;

public enum Language {

	Autodetect, English, Japanese;

	public static Language fromName(String name) {
		return Enum.valueOf(Language.class, name);
	}
	
	public static Language parse(String name) {
		try
		{
			if ( name != null ) return fromName( name );
		}
		catch ( Exception ignore )
		{
		}

		// Reached for null or for any name that is not an exact, case-sensitive constant name.
		return Autodetect;
	}

	public Locale toLocale()
	{
		switch ( this )
		{
		case English:
			return Locale.ENGLISH;

		case Japanese:
			return Locale.JAPANESE;

		default:
			return Locale.getDefault();
		}
	}
}
