package jaltalio;

/**
 * A named attribute of a model element and its value.
 */
public class Attribute {
	private final String name;
	/**
	 * The only mutable field; every value getter and setter shares it.
	 */
	private AnnotationInfo value;
	private final int flags;

	protected Attribute(String name, AnnotationInfo value, int flags) {
		this.name = name;
		this.value = value;
		this.flags = flags;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return name;
	}

	public AnnotationInfo getValue() {
		return value;
	}

	/**
	 * Replaces the value in place, so every holder of this attribute sees the change.
	 */
	public void setValue(AnnotationInfo value) {
		this.value = value;
	}

	public AnnotationInfo getInfo() {
		return value;
	}

	public void setInfo(AnnotationInfo value) {
		this.value = value;
	}

	public AnnotationInfo getAnnotationInfo() {
		return value;
	}

	/** The value, as the merge scripts read the attributes that describe an element. */
	public AnnotationInfo getAttribute() {
		return value;
	}

	public AnnotationInfo getKind() {
		return value;
	}

	public AnnotationInfo getLocation() {
		return value;
	}

	/** The {@link PropertyFlags} of the attribute. */
	public int getFlags() {
		return flags;
	}

	@Override
	public String toString() {
		// A null value prints as "null".
		return name + "=" + value;
	}
}
