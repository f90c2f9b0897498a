package com.garravik.module.platform;

import java.util.Locale;

/**
 * The processor architecture the JVM runs on.
 */
public enum Architecture {
	X86, AMD64, ARM64;

	/** The architecture of the running JVM (from os.arch), or null if it is not one of these. */
	public static Architecture current() {
		// Lower-cased in the root locale so "I386" matches under any default locale; a missing
		// os.arch gives null.
		switch (System.getProperty("os.arch", "").toLowerCase(Locale.ROOT)) {
		case "x86":
		case "i386":
		case "i486":
		case "i586":
		case "i686":
			return X86;
		case "amd64":
		case "x86_64":
			return AMD64;
		case "aarch64":
		case "arm64":
			return ARM64;
		default:
			return null;
		}
	}
}
