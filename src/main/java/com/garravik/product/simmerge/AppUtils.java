package com.garravik.product.simmerge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileOperationException;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.ErrorDialogFactory;
import jaltalio.ErrorDialogs;
import jaltalio.AuditTags;
import jaltalio.LocalizedMessages;
import jaltalio.MatlabException;
import jaltalio.DiagnosticsReport;
import jaltalio.RowRange;
import jaltalio.SimDiffSettings;
import jaltalio.UsageReporter;
import jaltalio.LogRedirector;

/**
 * Holds utility methods used throughout the application.
 */
public class AppUtils {
	/**
	 * All messages from the static helpers below go through this one logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AppUtils.class);

	/**
	 * Only static helpers live here, so construction always fails, even through reflection.
	 */
	private AppUtils() {
		throw new UnsupportedOperationException("Cannot instantiate utility class");
	}

	/** Gets the version for SimMerge. */
	public static String getVersion() {
		// With no edition the bare product name is used and no edition name is appended.
		Edition edition = LicenseManager.getInstance().getEdition();
		if (Edition.NULL == edition)
			return "SimDiff";
		StringBuilder builder = new StringBuilder();
		builder.append("SimDiff ");
		builder.append(edition.getDisplayName());
		return builder.toString();
	}

	/** Gets the version, adding upgrade text if in fall-back mode. */
	public static String getVersionWithUpgrade() {
		// The extra text is appended only while the license is in fall-back mode. Otherwise this
		// is the same as getVersion().
		if (LicenseManager.getInstance().isFallbackActive()) {
			StringBuilder builder = new StringBuilder();
			builder.append(getVersion());
			builder.append(" ");
			builder.append(LocalizedMessages.translateGlobal(MessageKey.complimentary_upgrade_oct2025));
			return builder.toString();
		} else {
			return getVersion();
		}
	}

	/**
	 * Gets the version string with upgrade text, additionally marking it as a trial where the license service
	 * reports so.
	 */
	public static String getFullVersion() {
		StringBuilder builder = new StringBuilder();
		builder.append(getVersionWithUpgrade());
		// This asks the license service, not the LicenseManager used by getVersionWithUpgrade().
		if (SimMerge.getLicenseCheck().isFallbackActive()) {
			builder.append(LocalizedMessages.translateGlobal(MessageKey.space_open_paren));
			builder.append(LocalizedMessages.translateGlobal(CommonMessageKey.trial));
			builder.append(LocalizedMessages.translateGlobal(MessageKey.close_paren_space));
		}
		return builder.toString();
	}

	/**
	 * Gets a directory in which a temporary file can be saved, setting up a session temp directory first if none
	 * has been set yet.
	 */
	public static File getTempDirectory() {
		// The session directory is chosen only once. Later calls return whatever FileUtil already
		// holds.
		if (FileUtil.isTempDirUnset()) {
			// Windows uses the system temp area. Other platforms keep temp files under the app
			// data directory.
			File tempParentDir = Platform.isWindows() ? FileUtil.getTempDir() : SimMerge.getAppDataDirectory();
			File tempBaseDir = new File(tempParentDir, "jaltalio-tmp");
			// timestamp subdirectory
			long currTime = Calendar.getInstance().getTimeInMillis();
			File tempDir = new File(tempBaseDir, Long.toString(currTime));
			// A leftover folder with the same timestamp gets the next millisecond's name instead.
			// It is checked only once.
			if (tempDir.exists())
			{
				tempDir = new File(tempBaseDir, Long.toString(currTime + 1L));
			}

			// If this fails, the error is logged and FileUtil's current temp dir is still
			// returned.
			try {
				FileUtil.setTempDir(tempDir);
			} catch (Exception e) {
				logger.error("Unable to set temp dir: " + tempDir.getAbsolutePath(), e);
			}
		}
		return FileUtil.getTempDir();
	}

	/**
	 * Creates a new file along with all necessary parent directories. Calls {@link File#createNewFile()} under the
	 * hood.
	 * 
	 * @param f
	 *            A file to be created
	 * @return true if the file was newly created
	 */
	public static boolean createFileWithParents(File f) {
		boolean isNewFile = false;
		File parent = f.getParentFile();
		// The parent is reused when it already exists. It is created only when missing.
		if (parent.isDirectory() || parent.mkdirs()) {
			try {
				// This returns false when the file already exists, so a false result does not
				// always mean failure.
				isNewFile = f.createNewFile();
			} catch (IOException e) {
				logger.error("", e);
			}
		} else {
			logger.error("Unable to create parent directory for file " + FileUtil.getDisplayPath(f)
					+ ".  Possible causes include insufficient privileges, no free space, or invalid drive letter.");
		}

		return isNewFile;
	}

	/**
	 * Takes the date as one decimal number: year = value / 10000, month = the two middle digits,
	 * day = the last two digits. The month is shifted to Calendar's zero-based months.
	 */
	public static final Date parseDate(int yyyymmdd) {
		Calendar answer = Calendar.getInstance();
		// Clearing first zeroes the hour, minute, second and millisecond fields, so the result
		// falls at local midnight of that day.
		answer.clear();
		int year = yyyymmdd / 10000;
		int month = ((yyyymmdd / 100) % 100) - 1 + Calendar.JANUARY;
		int day = yyyymmdd % 100;
		answer.set(year, month, day);
		return answer.getTime();
	}

	/** Instructs current thread to sleep the given number of milliseconds. */
	public static void sleepMillis(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			logger.error("", e);
		}
	}

	/** Called by main thread before exiting to perform cleanup operations. */
	public static final void cleanup() {
		try {
			// Settings and audit tags are saved only if they were ever created or loaded. This
			// avoids writing defaults that were never used.
			if (SimDiffSettings.isInstanceCreated()) {
				SimDiffSettings.getInstance().save();
			}

			if (AuditTags.isLoaded()) {
				AuditTags.getInstance().saveToDefault();
			}

			try {
				// cd Matlab back to parent of tmp session dir
				if (ErrorDialogFactory.getConnection() != null && !ErrorDialogFactory.isSecondaryInUse()) {
					ErrorDialogFactory.getConnection().changeDirectory(
							FileUtil.canonicalize(getTempDirectory()).getParent());
				}
				if (ErrorDialogFactory.isSecondaryInUse())
				{
					try {
						if (false) {
							throw (MatlabException) null;
						}
						// When the secondary connection is in use, MATLAB's own earlier directory
						// is restored instead.
						ErrorDialogFactory.getConnection().restoreDirectory(); // reset Matlab's dir
					} catch (MatlabException me) {
						logger.warn("Unable to restore MATLAB current dir and clear temp variable.");
					}
				}
				// Both connections are detached even if the restore above logged a warning.
				ErrorDialogFactory.detachPrimary();
				ErrorDialogFactory.detachSecondary();
			} catch (MatlabException e) {
				logger.warn("Unable to cd to parent of temp dir in MATLAB. (user may have closed session): "
						+ e.getMessage());
			}

			// Erase top level session folder
			if (!FileUtil.isTempDirUnset() && getTempDirectory().exists()) {
				try {
					if (false) {
						throw (FileOperationException) null;
					}
					FileUtil.deleteDirectory(getTempDirectory(), true);
				} catch (FileOperationException e) {
					logger.warn("Unable to delete session temp directory.\n" + e.getMessage());
				}
			}

			// Any failure in the steps above is logged, and the logger is still restored below.
			String report = DiagnosticsReport.generate();
			logger.debug(report + "\n");

			new CleanupTask().run();
		} catch (Exception unexpected) {
			logger.error("Unexpected exception during cleanup", unexpected);
		}

		try {
			// release the logger
			logger.info("Program cleanup successful - releasing the logger");
			// The logger is released last, so every earlier cleanup step can still log.
			LogRedirector.restore(LogRedirector.getOriginal());
		} catch (Exception unexpected) {
			// ignored
		}
	}

	/** Exits the program, cleaning up first. */
	public static final void exit(ExitStatus status) {
		logger.info("Exiting with status " + status);

		// Usage reporting is finished before cleanup. System.exit never returns.
		UsageReporter.checkOut();
		UsageReporter.finish();
		cleanup();
		System.exit(status.code);
	}

	/** Shows a GUI and logs an error describing an unexpected error, exits the program with status {@link ExitStatus#FAILURE_GENERAL}. */
	public static void showUnexpectedError(Exception e) {
		logger.error("An unexpected error has occurred.", e);
		showFatalError(LocalizedMessages.translateGlobal(CommonMessageKey.error),
				LocalizedMessages.translateGlobal(MessageKey.unexpected_error));
	}

	/** Shows a GUI describing a serious error, exits the program with status {@link ExitStatus#FAILURE_GENERAL}. */
	public static void showFatalError(String title, String body) {
		ErrorDialogs.showError(body + "\n" + LocalizedMessages.translateGlobal(MessageKey.simmerge_will_close), title);
		// This call ends the process, so callers never continue past showFatalError.
		AppUtils.exit(ExitStatus.FAILURE_GENERAL);
	}

	/** Checks whether a String can be parsed as an integer */
	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NullPointerException npe) {
			return false;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Converts a set of indices to the smallest list of ranges which together cover all the given indices.
	 * <p>
	 * 
	 * For example, the array {0, 1, 2, 4, 6, 8, 9, 10} will produce the result [[0, 2], [4, 4], [6, 6], [8, 10]].
	 * 
	 * @param indices
	 *            ints representing row or column indices
	 * @return A list of {@link RowRange}s, each of which represents a range where each Integer in the range
	 *         has been selected. The ranges are sorted ascending, and the endpoints are inclusive such that 5, 5 means
	 *         5 is selected.
	 */
	public static List toRanges(int... indices) {
		if (indices.length > 0) {
			List answer = new ArrayList();

			// The input is sorted as a copy, so the caller's array keeps its order.
			int[] sorted = Arrays.copyOf(indices, indices.length);
			Arrays.sort(sorted);
			int start = sorted[0];
			int end = sorted[0];
			for (int i : sorted) {
				// Duplicates fall into this branch with i == end and leave the range unchanged.
				// For example, {3, 3, 4} gives [3, 4].
				if (i <= end + 1) {
					end = i; // will typically set end to start, expand it, or do nothing
				} else {
					// more than one past end: make a range out of the previous range
					answer.add(new RowRange(start, end));
					// start a new range
					start = i;
					end = i;
				}
			}
			// must manually add the final range
			answer.add(new RowRange(start, end));

			return answer;
		} else {
			// An empty input gives an immutable empty list.
			return Collections.emptyList();
		}
	}

	/** Converts a {@link Collection} of {@link Integer}s into an <code>int[]</code>. */
	public static int[] toIntArray(Collection integers) {
		int[] intArray = new int[integers.size()];
		int c = 0;
		// Every element must be a non-null Integer, or unboxing throws.
		for (Integer i : (Collection<Integer>) integers) {
			intArray[c++] = i.intValue();
		}
		return intArray;
	}

	/**
	 * Formats a step label for a progress dialog with locale-appropriate ordering and translation.
	 * 
	 * @param stepName
	 *            the name of the current step
	 * @param currentSteps
	 *            the number of steps completed so far
	 * @param totalSteps
	 *            the total number of steps
	 * @return the formatted progress step message
	 */
	public static String formatProgressStep(String stepName, int currentSteps, int totalSteps) {
		return LocalizedMessages.formatGlobal(com.garravik.product.simmerge.l10n.messages.MessageKey.msg_progressdlg_step_format,
				(Object) stepName, currentSteps, totalSteps);
	}

	/** Null-safe equality comparison */
	public static boolean equalsNullSafe(Object o1, Object o2) {
		// Two nulls are equal. A null and a non-null value are never equal, whatever their order.
		return o1 == null && o2 == null || o1 != null && o1.equals(o2);
	}
}
