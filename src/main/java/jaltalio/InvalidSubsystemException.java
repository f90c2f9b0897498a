package jaltalio;

/**
 * Thrown when a subsystem path given for a comparison does not lead to a subsystem of the model.
 */
public class InvalidSubsystemException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through methods that declare no exceptions.
	 */
	public InvalidSubsystemException(String message) {
		super(message);
	}
}
