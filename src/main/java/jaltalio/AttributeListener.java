package jaltalio;

/**
 * Decides which rows the attribute tab shows.
 */
public interface AttributeListener {

	/** True when the row (an attribute or child change) is shown. */
	boolean accepts(Object row);
}
