package com.garravik.module.util;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** Joins the parts with the separator between them. */
	public static String join(String[] parts, String separator) {
		// An empty array gives "", and a null element becomes "null".
		return String.join(separator, parts);
	}
}
