package jaltalio;

/**
 * Checks one text input; validate returns null when the value is fine.
 */
public abstract class ValidatorBase {

	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Whether the value is null or blank.
	 */
	public boolean isEmpty() {
		// Whitespace-only text counts as empty, just like null.
		return value == null || value.isBlank();
	}

	/**
	 * Returns null when the value passes.
	 */
	public abstract ValidationResult2 validate();
}
