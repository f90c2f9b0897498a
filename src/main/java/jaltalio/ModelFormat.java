package jaltalio;

/**
 * The file formats of Simulink models.
 */
public enum ModelFormat {
	/** The text format of .mdl files. */
	MDL(".mdl"),
	/** The zipped XML package of .slx files. */
	SLX(".slx"),
	/** An .mdl file that holds an .slx package as text. */
	MDL_MWOPC(".mdl");

	private final String extension;

	/**
	 * MDL and MDL_MWOPC share ".mdl", so the extension does not tell these two formats apart.
	 */
	ModelFormat(String extension) {
		this.extension = extension;
	}

	/** The file name extension, with its dot. */
	public String getExtension() {
		return extension;
	}
}
