package jaltalio;

/**
 * Thrown when the mask properties or mask parameters of a block cannot be read as a table.
 */
public class MaskParseException extends Exception {
	/**
	 * The class adds no fields, so the serial version stays fixed.
	 */
	private static final long serialVersionUID = 1L;

	public MaskParseException(String message) {
		super(message);
	}
}
