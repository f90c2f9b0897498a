package com.garravik.product.simmerge;

import java.io.File;

/**
 * The files MATLAB needs to open a model for screenshots: its setup script (or null) with the
 * folder the script runs in, the folder of the original model and the model file to open.
 */
public class ModelPaths {
	/**
	 * Null when the model has no setup script to run before it is opened.
	 */
	public final File setupScript;
	public final File setupScriptWorkingDir;
	public final File originalModelDir;
	public final File modelPath;

	public ModelPaths(File setupScript, File setupScriptWorkingDir, File originalModelDir, File modelPath) {
		this.setupScript = setupScript;
		this.setupScriptWorkingDir = setupScriptWorkingDir;
		this.originalModelDir = originalModelDir;
		this.modelPath = modelPath;
	}
}
