package jaltalio;

/**
 * Converts a setting value to and from the text stored for it in an ini file.
 *
 * @param <T> the type of the setting value
 */
public interface ValueConverter<T> {

	/**
	 * Reads a value from its stored text.
	 */
	T parse(String text);

	/**
	 * Writes a value as text that {@link #parse(String)} reads back.
	 */
	String format(T value);
}
