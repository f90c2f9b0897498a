package com.garravik.module.util;

/**
 * Time helpers.
 */
public final class TimeUtilities {

	private TimeUtilities() {
	}

	/**
	 * Formats a duration in milliseconds as hours:minutes:seconds.milliseconds, e.g. 0:01:05.250.
	 */
	public static String formatDuration(long millis) {
		String sign = millis < 0 ? "-" : "";
		long ms = Math.abs(millis);
		// Hours do not wrap: 90000000 ms gives 25:00:00.000, and -1500 gives -0:00:01.500.
		return String.format("%s%d:%02d:%02d.%03d", sign, ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
	}
}
