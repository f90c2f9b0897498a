package jaltalio;

import java.util.Locale;

public class LocaleUtil
{

    /**
     * Check if specified locale is the current locale. Only the language is
     * checked.
     */
    public static boolean isCurrentLanguage( Locale locale )
    {
        if ( locale == null )
            return false;

        return LocalizedMessages.getInstance().getLocale().getLanguage()
            .equals( locale.getLanguage() );
    }

    /**
     * Check if specified locale is the system (JVM default) locale. Only the
     * language is checked.
     */
    public static boolean isSystemLocale( Locale locale )
    {
        return Locale.getDefault().getLanguage().equals( locale.getLanguage() );
    }
}
