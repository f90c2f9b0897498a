package com.garravik.module.util;

import java.io.IOException;

/**
 * A failure of a FileUtil operation.
 */
public class FileUtilException extends IOException {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked: being an IOException, callers must catch or declare it.
	 */
	public FileUtilException(String message) {
		super(message);
	}
}
