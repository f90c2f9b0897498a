package com.garravik.product.simmerge;

import java.io.File;

/**
 * The files used to break the library links of one model: its setup script (or null) with the
 * folder the script runs in, the original model and the working copy whose links are broken.
 */
public class BreakLinkPaths {
	/**
	 * Null means the model has no setup script to run before its links are broken.
	 */
	public final File setupScript;
	public final File setupScriptDir;
	public final File origModel;
	public final File inModel;

	public BreakLinkPaths(File setupScript, File setupScriptDir, File origModel, File inModel) {
		this.setupScript = setupScript;
		this.setupScriptDir = setupScriptDir;
		this.origModel = origModel;
		this.inModel = inModel;
	}
}
