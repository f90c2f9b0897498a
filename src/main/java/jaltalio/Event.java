package jaltalio;

/**
 * A Stateflow event.
 */
public class Event extends Component2 {

	public Event(ModelSource src) {
		super(src);
	}

	@Override
	public String getKind() {
		return "event";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Event";
	}

	/** The text of the named attribute, or null. */
	public String getAttributeValue(String name) {
		Attribute a = attribute(name);
		// Null for a missing attribute; otherwise the text of its value.
		return a == null ? null : a.getValue().getText();
	}
}
