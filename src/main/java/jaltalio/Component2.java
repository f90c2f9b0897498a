package jaltalio;

/**
 * A Stateflow object that can be a port of its chart: data, an event or a message. Its "scope"
 * tells whether it enters or leaves the chart, such as "INPUT_DATA" or "OUTPUT_EVENT".
 */
public abstract class Component2 extends NamedObjectNode {

	protected Component2(ModelSource src) {
		super(src);
	}

	private String scope() {
		Attribute scope = attribute("scope");
		// A missing scope reads as empty, so every scope test below gives false.
		return scope == null ? "" : scope.getValue().getText();
	}

	public boolean isInput() {
		// This is a prefix test, so "INPUT_DATA" and "INPUT_EVENT" both count as input.
		return scope().startsWith("INPUT");
	}

	public boolean isOutput() {
		return scope().startsWith("OUTPUT");
	}

	public boolean isPort() {
		return isInput() || isOutput();
	}

	public boolean isImported() {
		return scope().startsWith("IMPORTED");
	}

	public boolean isExported() {
		return scope().startsWith("EXPORTED");
	}

	/** The number of the chart port the object is, or null. */
	public String getPortName() {
		Attribute port = attribute("port");
		return port == null ? null : port.getValue().getText();
	}

	/** The port number as a weight for matching objects; 0 for an object that is no port. */
	public float getWeight() {
		String port = getPortName();
		try {
			// Port "2" weighs 2.0. A port name that is not a number weighs 0, like an object that
			// is no port.
			return port == null ? 0f : Float.parseFloat(port);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
}
