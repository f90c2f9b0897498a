package com.garravik.product.simmerge;

import java.io.File;

/**
 * Thrown by {@link SetupFiles} when the setup script of a model cannot be prepared; the message
 * names the model.
 */
public class ProgressMonitor extends Exception {
	private static final long serialVersionUID = 1L;

	public ProgressMonitor(String message, Throwable cause, File modelFile) {
		// The model is appended by string concatenation, so a null file reads "(model: null)".
		super(message + " (model: " + modelFile + ")", cause);
	}

	public ProgressMonitor(String message, File modelFile) {
		super(message + " (model: " + modelFile + ")");
	}
}
