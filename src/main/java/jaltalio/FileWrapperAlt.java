/*
 * Same shape as FileWrapper: a ModelExportException subclass holding one final File.
 */
package jaltalio;

public class FileWrapperAlt  extends ModelExportException {
    private final java.io.File file;
	public FileWrapperAlt(final java.io.File file) {
		this.file = file;
	}
	public java.io.File getFile() {
		return file;
	}
}
