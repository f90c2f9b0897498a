package jaltalio;

/**
 * A Stateflow object known by its name, such as data or an event.
 */
public abstract class NamedObjectNode extends GroupedElement {

	protected NamedObjectNode(ModelSource src) {
		super(src);
	}

	@Override
	public String getLabelKey() {
		// Objects of this kind are labelled under the key "name".
		return "name";
	}

	/** The Stateflow class of the object, such as "Stateflow.Data". */
	public String getStateflowClass() {
		return getTypeName();
	}
}
