package jaltalio;

/**
 * An attribute as read from a model file or computed by the loader. A property can carry a
 * type, such as the kind of port a line end refers to.
 */
public class Property extends Attribute {
	private final AnnotationInfo type;

	public Property(String name, AnnotationInfo value, int flags) {
		// A property made without a type returns null from getType.
		this(name, value, flags, null);
	}

	public Property(String name, AnnotationInfo value, int flags, AnnotationInfo type) {
		super(name, value, flags);
		this.type = type;
	}

	/** The type given for the property, or null. */
	public AnnotationInfo getType() {
		return type;
	}
}
