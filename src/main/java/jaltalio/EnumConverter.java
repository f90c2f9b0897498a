package jaltalio;

/**
 * Stores an enum setting as the name of its constant.
 */
public final class EnumConverter<E extends Enum<E>> implements ValueConverter<E> {
	private final Class<E> type;

	private EnumConverter(Class<E> type) {
		this.type = type;
	}

	public static <E extends Enum<E>> EnumConverter<E> forEnum(Class<E> type) {
		return new EnumConverter<>(type);
	}

	@Override
	public E parse(String text) {
		// Surrounding whitespace is ignored; any other mismatch with a constant name throws
		// IllegalArgumentException.
		return Enum.valueOf(type, text.trim());
	}

	@Override
	public String format(E value) {
		return value.name();
	}
}
