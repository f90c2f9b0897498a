package com.garravik.product.simmerge;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileDeleteException;
import com.garravik.module.util.FileUtil;

import jaltalio.ModelBackupStore;

public class BackupManager {
	private static final Logger log = LoggerFactory.getLogger(BackupManager.class);
	/**
	 * SimpleDateFormat is not thread-safe, so sharing this instance across threads needs outside
	 * synchronization.
	 */
	public static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd-HHmm-ss");
	/**
	 * Limits pruning to entries this filter accepts.
	 */
	public static final FilenameFilter backupDirFilter = new BackupDirFilter();

	/** Backs up the given file under the current date.
	 * 
	 * @param baseDestDir  The given destination directory.
	 * @param srcFile  The given source file.
	 * @return  The destination file.
	 * @throws IOException
	 */
	public static File backup(final File baseDestDir, final File srcFile) throws IOException {
		final Date today = Calendar.getInstance().getTime();
		final File result = backupFile(baseDestDir, srcFile, today);
		return result;
	}

	/** Backs up the given source file to the given destination directory with the
	 * given date. The date is used to determine the subdirectory to put the 
	 * file in.
	 * 
	 * @param baseDestDir  The given destination directory.
	 * @param srcFile  The given source file.
	 * @param date  The given date.
	 * @return  The destination file.
	 * @throws IOException
	 */
	public static File backupFile(final File baseDestDir, final File srcFile, final Date date) throws IOException {
		if (baseDestDir == null) {
			throw new IllegalArgumentException("baseDestDir must be non-null");
		}
		// Directories are rejected, because only regular files pass isFile.
		if ((srcFile == null) || !srcFile.isFile()) {
			throw new IllegalArgumentException("srcFile must be non-null and must exist on the filesystem");
		}
		
		final String origFileName = srcFile.getName();
		
		// Two backups made in the same second share one directory, and a file of the same name is
		// overwritten.
		final String subDir = timestampFormat.format(date);
		final File fileDestDir = new File(baseDestDir, subDir);
		// The result of mkdirs is ignored; the isDirectory check below also accepts a directory
		// that already existed.
		fileDestDir.mkdirs();
		if (!fileDestDir.isDirectory()) {
			throw new IOException("Destination directory cannot be created: '" + fileDestDir.getAbsolutePath() + "'");
		}
		
		final File destFile = new File(fileDestDir, origFileName);
		FileUtil.copyFile(srcFile, destFile);
		// The store maps each backup date to a single file name, so a later entry for the same
		// date replaces the earlier one.
		ModelBackupStore.getInstance().getBackups().put(date, origFileName);
		ModelBackupStore.getInstance().save();
		
		return destFile;
	}

	/** Prunes the backup files that occur before the given cutoff date in the
	 * given base directory.
	 * 
	 * @param baseDir  The given base directory.
	 * @param cutoff  The given cutoff date.
	 */
	public static void pruneBackups(final File baseDir, final Date cutoff) {
		final File[] backupDirs = baseDir.listFiles(backupDirFilter);
		if (backupDirs != null) {
			for (final File backupDir : backupDirs) {
				if (backupDir.isDirectory()) {
					try {
						// Names that do not parse throw ParseException and are skipped, which
						// leaves foreign directories untouched.
						final Date backupDate = timestampFormat.parse(backupDir.getName());
						// Backups strictly older than the cutoff are removed; one at exactly the
						// cutoff is kept.
						if (backupDate.compareTo(cutoff) < 0) {
							final String origFileName = (String) ModelBackupStore.getInstance().getBackups().get(backupDate);
							if ((origFileName != null) && (origFileName.length() > 0)) {
								final File origFile = new File(backupDir, origFileName);
								origFile.delete();
							}
							
							// The entry is dropped from the store even if the file delete failed.
							ModelBackupStore.getInstance().getBackups().remove(backupDate);
							
							// The directory is removed only once it is empty, so any other files
							// it holds keep it in place.
							if (backupDir.listFiles().length == 0) {
								try {
									FileUtil.deleteFile(backupDir, true);
								} catch (final FileDeleteException exc) {
									log.warn("Unable to delete outdated backup " + backupDir.getAbsolutePath());
								}
							}
						}
					} catch (ParseException exc) {
						// Ignore
					}
				}
			}
		}
		
		// Saves once after the loop, and also when nothing was pruned or baseDir could not be
		// listed.
		ModelBackupStore.getInstance().save();
	}
}
