package jaltalio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * An XML file of audit tags or audit records opened for reading.
 */
public class AuditFileSource {

	private final File file;
	private final InputStream stream;

	public AuditFileSource(File file) throws FileNotFoundException {
		this.file = file;
		// Opened here, so a missing file fails at construction. Whoever reads getStream must close
		// it.
		this.stream = new FileInputStream(file);
	}

	public File getFile() {
		return file;
	}

	/** The open stream; the reader closes it. */
	public InputStream getStream() {
		return stream;
	}
}
