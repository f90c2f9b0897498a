package com.garravik.module.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import org.apache.log4j.Logger;

import com.garravik.module.platform.Platform;

/** Utility class to show files or directories, the standard Desktop opener or when that fails the default 
 * file system opener for the users platform.
 */
public class DesktopOpener {
	
	/**
	 * Shared by all static methods; failures are logged as warnings or errors and never rethrown
	 * to callers.
	 */
	private static final Logger log = Logger.getLogger(DesktopOpener.class);
	
	/**
	 * Platform versions comparing at or above 6.0 count as supported; this also picks the Windows
	 * Documents folder name.
	 */
	private static final Version minimumVersion = new Version(6, 0);
	
	/** Determines whether the OS is Mac OS X.
	 * 
	 * @return  Whether the OS is Mac OS X.
	 */
	public static boolean isMac() {
		// os.name is compared exactly, so only the string "Mac OS X" matches.
		final String os = System.getProperty("os.name");
		return os.equals("Mac OS X");
	}
	
	/**
	 * Matches os.name "Linux" in any letter case.
	 */
	public static boolean isLinux() {
		final String os = System.getProperty("os.name");
		return os.equalsIgnoreCase("Linux");
	}
	
	/** Determines whether the OS is a windows variant.
	 * 
	 * @return  Whether the OS is a windows variant.
	 */
	public static boolean isWindows() {
		final String os = System.getProperty("os.name");
		// Substring match, so every os.name containing "Windows" counts as Windows.
		return os.contains("Windows");
	}
	
	/** Determines the running platform version is supported.
	 * 
	 * @return  Whether the running platform version is supported.
	 */
	public static boolean isPlatformVersionSupported() {
		// Stays false when there is no platform or its version is null.
		boolean supported = false;
		
		if (!Platform.hasPlatform()) {
			return supported;
		}
		
		Version version = Platform.getPlatform().getVersion();
		if (version != null) {
			// compareTo of zero or more means the running version equals or exceeds
			// minimumVersion.
			supported = (0 <= version.compareTo(minimumVersion));	
		}
		
		return supported;
	}
	
	/** Determines whether the platform is supported.
	 * 
	 * @return  Whether the platform is supported.
	 */
	public static boolean isSupportedPlatform() {
		// Support currently depends only on the platform version.
		final boolean result = isPlatformVersionSupported();
		return result;
	}
	
	/** Attempts to show the path of the given file.
	 * 
	 * @param file  The given file.
	 */
	public static void showFile(final File file) {
		String path;
		try {
			// Canonical resolution can throw an IOException; the method then logs and shows
			// nothing.
			path = file.getCanonicalPath();
		} catch (final Exception exc) {
			log.warn("Error while trying to show path.", exc);

			return;
		}
		
		showPath(path);
	}
	
	/** Attempts to show the path. First attempts to use the standard users Desktop.
	 * If that is not successful, runs xdg-open on Linux, open on Mac OS X and
	 * explorer otherwise.
	 * 
	 * @param path  The given path.
	 */
	public static void showPath(final String path) {
		try {
			// The OS command is tried only when the Desktop route reports failure.
			final boolean isShown = browseUri(path);
			if (isShown) {
				// Done
			} else if (isLinux()) {
				// Passing an argument array keeps a path with spaces as one argument to the
				// command.
				final String[] args = new String[]{"xdg-open", path};
				Runtime.getRuntime().exec(args);
			} else if (isMac()) {
				final String[] args = new String[]{"open", path};
				Runtime.getRuntime().exec(args);
			} else {
				// Every OS that is neither Linux nor Mac gets explorer.
				final String[] args = new String[]{"explorer", path};
				Runtime.getRuntime().exec(args);
			}
		} catch (final Exception exc) {
			log.warn("Error while trying to show path.", exc);
		}
	}
	
	/** Attempts to open the file with the standard users Desktop, falling back to
	 * xdg-open on Linux and explorer otherwise.
	 * 
	 * @param file  The given file.
	 */
	public static void openFile(final File file) {
		// The path string is used only by the OS command fallback.
		final String path = FileUtil.getPathString(file);
		try {
			final boolean isShown = browseFile(file);
			if (isShown) {
				// Done
			} else if (isLinux()) {
				final String[] args = new String[]{"xdg-open", path};
				Runtime.getRuntime().exec(args);
			} else {
				final String[] args = new String[]{"explorer", path};
				Runtime.getRuntime().exec(args);
			}
		} catch (final Exception exc) {
			log.warn("Error while trying to show path.", exc);
		}
	}
	
	/** Attempts to use the standard users Desktop browse uri operation to show the file or directory.
	 * 
	 * @param path  The given path.
	 * @return  Whether show operation was successful.
	 */
	private static boolean browseUri(final String path) {
		boolean isShown = false;
		
		if (!Desktop.isDesktopSupported()) {
			return isShown;
		}
		
		final Desktop desktop = Desktop.getDesktop();
		// The OPEN action is checked here, but the call below uses browse.
		if (!desktop.isSupported(Desktop.Action.OPEN)) {
			log.error("Desktop doesn't support the open action (fatal)");
			return isShown;
		}
		
		try {
			// The path becomes a file: URI, so relative paths resolve against the working
			// directory.
			final File file = new File(path);
			final URI uri = file.toURI();
			desktop.browse(uri);
			isShown = true;
		} catch (final Exception exc) {
			// Returning false lets the caller try the OS command.
			log.error("", exc);
		}
		
		return isShown;
	}
	
	/** Attempts to use the standard users Desktop browse file operation to show the file or directory.
	 * 
	 * @param file  The given file.
	 * @return  Whether show operation was successful.
	 */
	private static boolean browseFile(final File file) {
		boolean isShown = false;
		
		if (!Desktop.isDesktopSupported()) {
			return isShown;
		}
		
		final Desktop desktop = Desktop.getDesktop();
		// A false result makes openFile fall back to an OS command.
		if (!desktop.isSupported(Desktop.Action.BROWSE)) {
			log.error("Desktop doesn't support the browse action (fatal)");
			return isShown;
		}
		
		try {
			final URI uri = file.toURI();
			desktop.browse(uri);
			isShown = true;
		} catch (final Exception exc) {
			log.error("", exc);
		}
		
		return isShown;
	}
	
	/** Determines the standard users Documents directory.
	 * 
	 * @return  The standard users Documents directory.
	 */
	public static File getDocumentsDirectory() {
		final File userHome = new File(System.getProperty("user.home"));
		final File result;
		if (isWindows()) {
			// Supported platform versions use "Documents"; others use "My Documents".
			if (isPlatformVersionSupported()) {
				result = new File(userHome, "Documents");
			} else {
				result = new File(userHome, "My Documents");
			}
		} else if (isMac()) {
			result = new File(userHome, "Documents");
		} else if (isLinux()) {
			// Only a single subdirectory of the home folder is used; zero or several mean the home
			// folder itself.
			final File[] subdirs = userHome.listFiles(new DirectoryFilter());
			result = (subdirs.length == 1) ? subdirs[0] : userHome;
		} else {
			log.warn("OS not recognized; using 'user.home' as the Documents directory");
			result = userHome;
		}
		return result;
	}
}
