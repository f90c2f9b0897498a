package com.garravik.product.simmerge;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the names of backup folders, which follow {@link BackupManager#timestampFormat}
 * (yyyy-MM-dd-HHmm-ss).
 */
class BackupDirFilter implements FilenameFilter {
	private static final Pattern BACKUP_NAME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}-\\d{4}-\\d{2}");

	@Override
	public boolean accept(File dir, String name) {
		// matches() requires the whole name to fit. The digits are not checked for valid date or
		// time values.
		return BACKUP_NAME.matcher(name).matches();
	}
}
