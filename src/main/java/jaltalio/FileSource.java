package jaltalio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A model file to read. Subclasses can keep the content elsewhere than in the file system.
 */
public class FileSource extends File {
	private static final long serialVersionUID = 1L;

	public FileSource(File file) {
		// Only the path of the given file is kept.
		super(file.getPath());
	}

	protected FileSource(String path) {
		super(path);
	}

	/** Opens the content of the file for reading. */
	public InputStream openStream() throws IOException {
		// Subclasses that keep the content elsewhere override this. Each call opens a new stream,
		// which the caller closes.
		return new FileInputStream(this);
	}

	public InputStream open() throws IOException {
		// Delegates to openStream, so an override of openStream applies here too.
		return openStream();
	}
}
