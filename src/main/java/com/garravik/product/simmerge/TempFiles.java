package com.garravik.product.simmerge;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Creates the temporary image files of element snapshots. They live in
 * {@link SimMerge#getSnapshotsDirectory()}, which {@link SnapshotCleaner} prunes at startup.
 */
public class TempFiles {
	private TempFiles() {
	}

	/** Creates a new, empty snapshot PNG file. */
	public static File createTempFile() {
		File dir = SimMerge.getSnapshotsDirectory();
		// The directory may be missing or pruned; if mkdirs fails, createTempFile below reports it
		// as an IOException.
		dir.mkdirs();
		try {
			return File.createTempFile("snapshot", ".png", dir);
		} catch (IOException e) {
			throw new UncheckedIOException("Unable to create snapshot file in " + dir.getAbsolutePath(), e);
		}
	}
}
