package jaltalio;

/**
 * A named text value of a model section.
 */
public interface PropertyEntry {

	/**
	 * The name the section stores the value under.
	 */
	String getKey();

	String getValue();
}
