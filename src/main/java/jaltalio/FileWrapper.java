/*
 * ModelExportException subclass holding a single File, fixed at construction, returned by getFile.
 */
package jaltalio;

public class FileWrapper extends ModelExportException {
    private final java.io.File file;
    public FileWrapper(final java.io.File file) {
        this.file = file;
    }
    public java.io.File getFile() {
        return file;
    }
}
