package com.garravik.module.util;

import java.io.File;

/**
 * Path helpers for paths given by the user.
 */
public final class FilePaths {

	private FilePaths() {
	}

	/** The absolute path of the file, resolved against the working directory. */
	public static String getPath(File file) {
		// A null file gives null rather than throwing.
		return FileUtil.absolutePath(file);
	}
}
