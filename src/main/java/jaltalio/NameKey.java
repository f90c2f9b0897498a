/*
 * Wraps a plain string as a Key; having no equals or hashCode, it compares by identity.
 */
package jaltalio;

/**
 * Represents a simple name key
 * 
 */
public class NameKey implements Key {
	private final String value;

	public NameKey(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
