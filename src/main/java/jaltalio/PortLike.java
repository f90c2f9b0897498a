package jaltalio;

/**
 * An entry or exit point of a Stateflow state.
 */
public interface PortLike {

	/** The name a port gives itself in its label. */
	static String resolveName(PortState port) {
		Attribute label = port.getAttribute("labelString");
		// A missing label gives "", and surrounding whitespace is trimmed off the name.
		return label == null ? "" : label.getValue().getText().trim();
	}
}
