package jaltalio;

/**
 * A transitions end connected to a named state node.
 */
public class LabelEndpoint extends EndpointSpec {
	/**
	 * Name of the state at the transition end, compared case-insensitively when matching.
	 */
	private final String label;

	public LabelEndpoint(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
