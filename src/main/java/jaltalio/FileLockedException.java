package jaltalio;

import java.io.File;

/**
 * Thrown when a model file cannot be checked or saved because MATLAB reports an error for it,
 * for example because the file is locked.
 */
public class FileLockedException extends RuntimeException {

	public FileLockedException(File file, String message) {
		// The message is the file path, a colon and MATLAB's text, so the log shows which file
		// failed.
		super(file + ": " + message);
	}
}
