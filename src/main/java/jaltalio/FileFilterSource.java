package jaltalio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Filter XML in a file; the file is opened when the source is made.
 */
class FileFilterSource extends FilterSource {

	private final File file;
	private final InputStream input;

	FileFilterSource(File file) throws FileNotFoundException {
		this.file = file;
		// Opening here makes a missing file fail when the source is made. getInputStream returns
		// this one stream every time, so a second read continues where the first stopped.
		this.input = new FileInputStream(file);
	}

	File getFile() {
		return file;
	}

	@Override
	public InputStream getInputStream() {
		return input;
	}
}
