package jaltalio;

/**
 * The name of an attribute, as collected from the attribute tables of compared elements.
 */
public record AttributeName(String name) {

	/**
	 * Returns the bare name, since callers pass toString() to attribute lookups; record equality
	 * dedupes names.
	 */
	@Override
	public String toString() {
		return name;
	}
}
