package com.garravik.module.util;

import java.io.File;

/**
 * File name helpers.
 */
public final class FileNameUtils {

	private FileNameUtils() {
	}

	/** The file name without its last extension. */
	public static String nameWithoutExtension(String fileName) {
		return FileUtil.removeExtension(fileName);
	}

	/** The model name of a model file: its file name without extension. */
	public static String modelNameOf(File file) {
		// Only the last extension goes, so "a.b.slx" gives the model name "a.b".
		return nameWithoutExtension(file.getName());
	}
}
