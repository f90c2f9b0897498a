package jaltalio;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.platform.Platform;

/**
 * Reads and stores the theme setting and tells whether the GUI runs dark. The answer is worked out
 * once, so a changed theme applies after a restart.
 */
public final class DarkModeChecker {
	static final Logger LOG = LoggerFactory.getLogger(DarkModeChecker.class);

	/**
	 * The theme used where the system theme is not offered (outside Windows).
	 */
	public static final Theme fallbackTheme = Theme.LIGHT;

	/**
	 * Null until the first call, then kept for the rest of the run.
	 */
	private static Boolean darkMode;

	private DarkModeChecker() {
	}

	public static Theme getDefaultTheme() {
		return Platform.isWindows() ? Theme.SYSTEM : fallbackTheme;
	}

	/**
	 * The stored theme; the default when none or an unknown one is stored.
	 */
	public static Theme getTheme() {
		String name = (String) SimDiffSettings.getInstance().theme.getValue();
		try {
			// Stored names are lower case (see setTheme); the ROOT locale keeps case mapping the
			// same in every locale. A null or unknown name throws and falls back to the default.
			return Theme.valueOf(name.toUpperCase(Locale.ROOT));
		} catch (RuntimeException e) {
			return getDefaultTheme();
		}
	}

	public static void setTheme(Theme theme) {
		// Null clears the setting, so getTheme then gives the default theme.
		SimDiffSettings.getInstance().theme.setValue(theme == null ? null : theme.name().toLowerCase(Locale.ROOT));
	}

	public static boolean isDarkMode() {
		// Worked out on the first call only; a theme set later is not seen until restart.
		if (darkMode == null) {
			Theme theme = getTheme();
			if (theme == Theme.SYSTEM) {
				// Outside Windows, SYSTEM means the fallback theme, which is light.
				darkMode = Platform.isWindows() ? WindowsDarkMode.isDarkMode() : fallbackTheme == Theme.DARK;
			} else {
				darkMode = theme == Theme.DARK;
			}
			LOG.debug("Theme {}, dark mode {}", theme, darkMode);
		}
		return darkMode;
	}

	/**
	 * Same as {@link #isDarkMode()}.
	 */
	public static boolean isDark() {
		return isDarkMode();
	}
}
