/*
 * Reads the current user's Windows theme settings from the registry. Each check returns true only
 * when its value is a DWORD equal to 0. A missing key or value, a value of another type, or any
 * error yields false.
 */
package jaltalio;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

/**
 * Checks dark mode setting on Windows
 */
public class WindowsDarkMode {
	public static boolean isAppsUseLightTheme() {

		/*
		 * Dark mode for apps is on when AppsUseLightTheme is 0
		 */

		try {
			// Both checks read values under this same HKEY_CURRENT_USER key.
			RegistryKey r = Registry.HKEY_CURRENT_USER.openSubKey("Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize");
			if (r == null)
				return false;
			RegistryValue val = r.getValue("AppsUseLightTheme");
			if (!(val instanceof RegDWordValue))
				return false;
			return ((RegDWordValue) val).getData() == 0;
		}
		catch (NoSuchKeyException e) {
			// A missing key counts as not dark, without logging.
			return false;
		}
		catch (Exception e) {
			DarkModeChecker.LOG.warn("Problem found checking registry for dark mode. ", e.getMessage());
			return false;
		}
	}

	public static boolean isSystemUsesLightTheme() {

		/*
		 * Dark mode for the system is on when SystemUsesLightTheme is 0
		 */

		try {
			RegistryKey r = Registry.HKEY_CURRENT_USER.openSubKey("Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize");
			if (r == null)
				return false;
			RegistryValue val = r.getValue("SystemUsesLightTheme");
			if (!(val instanceof RegDWordValue))
				return false;
			return ((RegDWordValue) val).getData() == 0;
		}
		catch (Exception e) {
			// Any failure here returns false silently, unlike the apps check, which logs.
			return false;
		}
	}

	public static boolean isDarkMode() {
		// True when either setting is 0, so dark mode for apps or for the system alone is enough.
		return isAppsUseLightTheme() || isSystemUsesLightTheme();
	}
}
