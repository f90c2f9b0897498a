package jaltalio;

/**
 * Strings shared across the program.
 */
public class StringConstants {
	/** The line separator of this platform. */
	public static final String LINE_SEPARATOR = System.lineSeparator();

	/**
	 * Not instantiable. LINE_SEPARATOR is "\r\n" on Windows and "\n" on Unix-like systems.
	 */
	private StringConstants() {
	}
}
