package jaltalio;

/**
 * A screenshot stored in a peer review archive: the element name it is looked up by and its path
 * in the archive, relative to the screenshot directory.
 */
public class ScreenshotPath {
	/**
	 * Also the key under which ScreenshotIndex.resolve stores this path.
	 */
	public final String reference;
	public final String archivePath;

	public ScreenshotPath(String reference, String archivePath) {
		this.reference = reference;
		this.archivePath = archivePath;
	}
}
