package jaltalio;

/**
 * Flags of a model property.
 */
public final class PropertyFlags {
	/** A property read from the model file. */
	public static final int DEFAULT = 0;
	/** A property the loader computed; the model file does not hold it. */
	public static final int COMPUTED = 1;

	/**
	 * Holds only constants, so it is never instantiated.
	 */
	private PropertyFlags() {
	}
}
