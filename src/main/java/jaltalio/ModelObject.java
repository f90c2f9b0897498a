package jaltalio;

/**
 * An Object section: an object stored in a property of its parent.
 */
public class ModelObject extends PropertyElement {

	public ModelObject(ModelSource src) {
		super(src);
	}

	public static ModelElement create(ModelSource src) {
		return new ModelObject(src);
	}

	public static ModelElement fromNode(ModelSource src) {
		return create(src);
	}

	/** The property the object is stored in, or its class, as objects have no name. */
	@Override
	public String getName() {
		// The name falls back from the property name to $ClassName and then to the section name;
		// for example, an object with neither is named "Object".
		String propName = getPropName();
		if (propName != null) {
			return propName;
		}
		String className = getProperties().getValue("$ClassName");
		return className != null ? className : section;
	}
}
