/*
 * Checked exception carrying a message and, optionally, a cause.
 */
package jaltalio;

public class SimDiffException extends Exception {
	public SimDiffException(String message, Throwable cause) {
		super(message, cause);
	}
	public SimDiffException(String message) {
		super(message, null);
	}
}
