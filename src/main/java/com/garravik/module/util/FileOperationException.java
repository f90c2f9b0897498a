package com.garravik.module.util;

/**
 * A file operation (copy, move, delete) that did not complete.
 */
public class FileOperationException extends FileUtilException {
	private static final long serialVersionUID = 1L;

	/**
	 * An IOException subtype, so callers catching IOException also catch this.
	 */
	public FileOperationException(String message) {
		super(message);
	}
}
