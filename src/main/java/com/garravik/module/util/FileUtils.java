package com.garravik.module.util;

import java.io.File;

/**
 * File resolution helpers.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** Resolves the file to its canonical form (absolute, links and ".." resolved). */
	public static File resolveFile(File file) {
		// A path that cannot be resolved falls back to its absolute form.
		return FileUtil.canonicalFile(file);
	}
}
