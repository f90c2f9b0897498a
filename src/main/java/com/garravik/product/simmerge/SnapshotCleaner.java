package com.garravik.product.simmerge;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes old temporary snapshot files from {@link SimMerge#getSnapshotsDirectory()}.
 */
class SnapshotCleaner {
	private static final Logger LOG = LoggerFactory.getLogger(SnapshotCleaner.class);

	private SnapshotCleaner() {
	}

	/** Deletes the snapshot files last modified more than the given number of days ago. */
	static void cleanOlderThan(int days) {
		// Only plain files are listed, so subdirectories are left. A missing directory lists as
		// null, and nothing happens.
		File[] files = SimMerge.getSnapshotsDirectory().listFiles(File::isFile);
		if (files == null) {
			return;
		}
		// E.g. 7 days puts the cutoff 604,800,000 ms before now.
		long cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
		for (File file : files) {
			if (file.lastModified() < cutoff && !file.delete()) {
				LOG.warn("Unable to delete old snapshot file " + file.getAbsolutePath());
			}
		}
	}
}
