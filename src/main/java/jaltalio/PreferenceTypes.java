package jaltalio;

import java.util.function.Function;

/**
 * Converters for the plain value types of the ini settings.
 */
public final class PreferenceTypes {
	/**
	 * Text is kept exactly as given, without trimming.
	 */
	public static final ValueConverter<String> STRING = converter(Function.identity(), Function.identity());
	/**
	 * Any text other than "true" in any case, after trimming, reads as false, never as an error.
	 */
	public static final ValueConverter<Boolean> BOOLEAN = converter(text -> Boolean.valueOf(text.trim()), String::valueOf);
	/**
	 * Non-numeric text throws NumberFormatException; a null text throws NullPointerException from
	 * trim. PORT is this same converter, with no range of its own.
	 */
	public static final ValueConverter<Integer> INTEGER = converter(text -> Integer.valueOf(text.trim()), String::valueOf);
	public static final ValueConverter<Double> DOUBLE = converter(text -> Double.valueOf(text.trim()), String::valueOf);
	/**
	 * A TCP port number.
	 */
	public static final ValueConverter<Integer> PORT = INTEGER;
	/**
	 * A key kept as its text.
	 */
	public static final ValueConverter<String> LOCKED_KEY = STRING;

	private PreferenceTypes() {
	}

	/**
	 * Wraps two functions as a ValueConverter; parse and format do nothing beyond applying them.
	 */
	private static <T> ValueConverter<T> converter(Function<String, T> parser, Function<T, String> formatter) {
		return new ValueConverter<T>() {
			@Override
			public T parse(String text) {
				return parser.apply(text);
			}

			@Override
			public String format(T value) {
				return formatter.apply(value);
			}
		};
	}
}
