package jaltalio;

/**
 * A section that holds the value of a property of its parent object, named by "PropName" (or
 * "$PropName" in .mdl files).
 */
public abstract class PropertyElement extends AnonymousElement {

	protected PropertyElement(ModelSource src) {
		super(src);
	}

	/** The name of the property the section holds, or null. */
	public String getPropName() {
		String name = getProperties().getValue("PropName");
		return name != null ? name : getProperties().getValue("$PropName");
	}
}
