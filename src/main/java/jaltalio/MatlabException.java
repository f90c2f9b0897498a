package jaltalio;

/**
 * A failure of the MATLAB session or of a request sent to it.
 */
public class MatlabException extends RuntimeException {

	public MatlabException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is reported with this message.
	 */
	public MatlabException(String message, Throwable cause) {
		super(message, cause);
	}
}
