package jaltalio;

/**
 * An audit tag: a named, coloured label with a description that can be attached to audit records.
 * Two tags are equal when their normalized names are equal.
 */
public class Tag implements Comparable<Tag> {

	private String name;
	private String description;
	private LegendColor color;

	public Tag(String name, String description, LegendColor color) {
		this.name = name;
		this.description = description;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LegendColor getColor() {
		return color;
	}

	public void setColor(LegendColor color) {
		this.color = color;
	}

	/**
	 * The normalized name, which identifies the tag in the registry and in audit records.
	 */
	public String getKey() {
		// A tag's key comes from its name, so its equality, order and hash code all change when
		// setName is called.
		return AuditTags.normalizeName(name);
	}

	@Override
	public int compareTo(Tag other) {
		// Tags sort in the same order their keys do and are equal exactly when the comparison
		// gives 0, so sorted and hashed sets agree.
		return getKey().compareTo(other.getKey());
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof Tag) && getKey().equals(((Tag) other).getKey());
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	@Override
	public String toString() {
		// This is the name as given, not the normalized key.
		return name;
	}
}
