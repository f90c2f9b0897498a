package com.garravik.module.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
public class DirectoryFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// isDirectory follows symbolic links, so a link to a directory passes.
		return file.isDirectory();
	}
}
