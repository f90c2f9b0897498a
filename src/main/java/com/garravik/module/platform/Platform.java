package com.garravik.module.platform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.garravik.module.util.Version;

/**
 * The operating systems the product runs on. Windows is the primary platform; Linux is the
 * secondary one, on which only the multiplatform products run.
 */
public enum Platform {
	WINDOWS, LINUX;

	/**
	 * Detected once at class loading, so later changes to os.name are not seen. A missing property
	 * counts as no platform.
	 */
	private static final Platform current = detect(System.getProperty("os.name", ""));

	private static Platform detect(String osName) {
		// A prefix match, so every name starting with "Windows" counts, client or server.
		if (osName.startsWith("Windows")) {
			return WINDOWS;
		}
		// Linux must match exactly, apart from case.
		return osName.equalsIgnoreCase("Linux") ? LINUX : null;
	}

	/** Whether the running OS is one of the platforms. */
	public static boolean hasPlatform() {
		return current != null;
	}

	/** The running platform, or null if the OS is none of them. */
	public static Platform getPlatform() {
		return current;
	}

	/** The name of the running OS (os.name). */
	public static String getName() {
		// Read afresh on each call and may be null, unlike the cached platform.
		return System.getProperty("os.name");
	}

	/**
	 * The major.minor version of Windows (os.version, e.g. 10.0), or null on another OS, whose
	 * versions the product does not check, or if it has none.
	 */
	public Version getVersion() {
		if (this != WINDOWS) {
			return null;
		}
		// Only the leading major[.minor] digits count: "6.3.9600" gives 6.3 and "10" gives 10.0.
		// Text without a leading digit gives null.
		Matcher m = Pattern.compile("^(\\d+)(?:\\.(\\d+))?").matcher(System.getProperty("os.version", ""));
		if (!m.find()) {
			return null;
		}
		return new Version(Integer.parseInt(m.group(1)), m.group(2) != null ? Integer.parseInt(m.group(2)) : 0);
	}

	public static boolean isWindows() {
		return current == WINDOWS;
	}

	public static boolean isLinux() {
		return current == LINUX;
	}

	/** Single-platform products run only here. */
	public static boolean isPrimaryPlatform() {
		return isWindows();
	}

	/** Multiplatform products also run here. */
	public static boolean isSecondaryPlatform() {
		return isLinux();
	}

	/** Whether single-platform products are refused on the running OS. */
	public static boolean isRestrictedPlatform() {
		return !isPrimaryPlatform();
	}

	/** Whether a license must be a multiplatform one on the running OS. */
	public static boolean requiresMultiplatform() {
		return isRestrictedPlatform();
	}

	/** MATLAB installations are found automatically only through the Windows registry. */
	public static boolean isAutodetectUnsupported() {
		return !isWindows();
	}

	/** Whether dialogs need extra width for the wider default fonts (Linux). */
	public static boolean needsWideLayout() {
		return isLinux();
	}

	/** Whether the host has a machine UUID that the license client reports (Windows). */
	public static boolean isUuidSupported() {
		return isWindows();
	}
}
