package jaltalio;

/**
 * Class that holds a model element and the screenshot file to save for it.
 */
public class ScreenshotEntry {

	final ModelElement element;

	final String fileName;

	/**
	 * Initializes me.
	 * 
	 * @param element
	 *            a model element
	 * @param fileName
	 *            a filesystem file name at which to store @c{element} as a
	 *            screenshot
	 */
	public ScreenshotEntry(ModelElement element, String fileName) {
		this.element = element;
		this.fileName = fileName;
	}

	/**
	 * Queries my element.
	 * 
	 * @return my element
	 */
	public ModelElement getElement() {
		return element;
	}

	/**
	 * Queries my screenshot file name.
	 * 
	 * @return the filesystem file name I will generate
	 */
	public String getFileName() {
		return fileName;
	}
}
