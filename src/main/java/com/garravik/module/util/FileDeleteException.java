package com.garravik.module.util;

import java.io.File;

/**
 * A file or directory that could not be deleted.
 */
public class FileDeleteException extends FileOperationException {
	private static final long serialVersionUID = 1L;

	public FileDeleteException(File file) {
		// The message names the absolute path, not the path as given.
		super("Unable to delete " + file.getAbsolutePath());
	}
}
