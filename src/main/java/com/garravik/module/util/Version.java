package com.garravik.module.util;

/**
 * A major.minor version number, ordered numerically.
 */
public final class Version implements Comparable<Version> {
	private final int major;
	private final int minor;

	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	@Override
	public int compareTo(Version other) {
		// Numeric, not textual: 10.0 sorts after 6.3, and 1.10 after 1.9.
		int result = Integer.compare(major, other.major);
		return result != 0 ? result : Integer.compare(minor, other.minor);
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
