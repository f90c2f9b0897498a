package jaltalio;

/**
 * A filter built into the program; only its enabled flag is saved.
 */
public interface DefaultFilter {

	/**
	 * Filter classes that implement this get their name and enabled accessors from their filter
	 * base class.
	 */
	String getName();

	boolean isEnabled();

	void setEnabled(boolean enabled);
}
