package jaltalio;

/**
 * Thrown when a license key cannot be read or the license state cannot be queried.
 */
public class LicenseException extends Exception {
	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause so its stack trace is not lost.
	 */
	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
