package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;

public class FileChecker {
	private static final Logger log = LoggerFactory.getLogger(FileChecker.class);
	/**
	 * Perform checks for file name?
	 */
	private boolean nameCheckEnabled = true;
	/**
	 * Perform checks for file writeability?
	 */
	private boolean writeCheckEnabled = false;

	/**
	 * Construct a FileChecker.
	 */
	public FileChecker() {
	}

	/**
	 * Check a specified file for file-specific problems.
	 * 
	 * @param file The file to be checked.
	 * @return Results of the file check.
	 */
	public List checkFile(File file) {
		// Several results can be returned: a missing file is reported and the name check still
		// runs, so "x.txt" that does not exist gives both DOES_NOT_EXIST and NAME_INVALID.
		ArrayList results = new ArrayList();
		// Perform file-specific checks.
		if (file == null) {
			results.add(FileCheckResult.FILE_NOT_SPECIFIED);
		} else {
			// File specified
			if (!file.isFile()) {
				results.add(FileCheckResult.FILE_DOES_NOT_EXIST);
			} else if (isWriteCheckEnabled()) {
				// File exists, check other properties
				if (!isWritable(file))
					results.add(FileCheckResult.FILE_NOT_WRITEABLE);
			}

			// Check filename (if enabled)
			if (isNameCheckEnabled()) {
				// We're doing the name check, see if it passes
				if (!hasHtmlExtension(file))
					results.add(FileCheckResult.FILE_NAME_INVALID);
			}
		}

		return results;
	}

	/**
	 * Get whether file name checking is enabled.
	 * 
	 * @return <code>true</code> if file name checking is enabled, <code>false</code> otherwise.
	 */
	public boolean isNameCheckEnabled() {
		return nameCheckEnabled;
	}

	/**
	 * Get whether file writeability checking is enabled.
	 * 
	 * @return <code>true</code> if file writeability checking is enabled, <code>false</code> otherwise.
	 */
	public boolean isWriteCheckEnabled() {
		return writeCheckEnabled;
	}

	/**
	 * Get whether the specified file is writable.
	 * 
	 * @param file File being queried.
	 * @return <code>true</code> if the file is writable, <code>false</code> otherwise.
	 */
	protected boolean isWritable(File file) {
		// Both the plain permission flag and FileWriteChecker must pass; an exception is logged
		// and counts as not writable.
		try {
			return file.canWrite() && FileWriteChecker.isWritable(file);
		} catch (Exception e) {
			log.warn("Unable to query file permissions for file '" + file + "'", e);
		}

		// Can't determine permissions, assume not writable
		return false;
	}

	/**
	 * Return <code>true</code> if the specified file has the ".html" extension, <code>false</code> otherwise.
	 * 
	 * @param file File being queried.
	 * @return <code>true</code> if the file has the ".html" extension, <code>false</code> otherwise.
	 */
	protected boolean hasHtmlExtension(File file) {
		// The comparison ignores case, so "A.HTML" passes while "a.htm" fails.
		return "html".equals(FileUtil.getExtension(file).toLowerCase());
	}
}
