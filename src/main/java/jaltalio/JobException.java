package jaltalio;

/**
 * Thrown when the usage server answers a message with something the program cannot use.
 */
public class JobException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller must catch or declare it.
	 */
	public JobException(String message) {
		super(message);
	}

	public JobException(String message, Throwable cause) {
		super(message, cause);
	}
}
