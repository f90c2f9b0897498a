package jaltalio;

/**
 * The value of a Stateflow attribute that refers to another Stateflow object by its id, such as the
 * "chart" of a state. The text stays the id.
 */
public class StateflowReference extends AnnotationInfo {
	private final GroupedElement element;
	private final String id;

	public StateflowReference(GroupedElement element, String id) {
		this.element = element;
		this.id = id;
	}

	/** The object referred to. */
	public GroupedElement getElement() {
		return element;
	}

	@Override
	public String getText() {
		// The id itself, not a name of the referred object.
		return id;
	}
}
