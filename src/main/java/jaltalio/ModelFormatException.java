package jaltalio;

/**
 * Thrown when a file is not in a model file format.
 */
public class ModelFormatException extends RuntimeException {
	/**
	 * Unchecked, unlike ModelParseException, so it passes through callers without a throws clause.
	 */
	private static final long serialVersionUID = 1L;
}
