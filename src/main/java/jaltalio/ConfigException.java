/*
 * Checked exception for configuration failures, carrying a message and the underlying cause.
 */
package jaltalio;

public class ConfigException extends Exception {

	public ConfigException(String message, Exception cause) {
		super(message, cause);
	}

}
