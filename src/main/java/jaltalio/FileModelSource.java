package jaltalio;

import java.io.File;

/**
 * A model file in the local file system.
 */
public class FileModelSource extends FileSource {
	private static final long serialVersionUID = 1L;

	public FileModelSource(File file) {
		// Only the path is kept; the content is read from the file system through
		// FileSource.openStream.
		super(file);
	}
}
