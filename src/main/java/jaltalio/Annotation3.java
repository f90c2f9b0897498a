package jaltalio;

/**
 * The settings of one output port of a block, such as the name of its signal.
 */
public class Annotation3 extends NamedElement {

	public Annotation3(ModelSource src) {
		super(src);
		addAll(src);
	}

	@Override
	public String getTypeName() {
		return "Port";
	}

	public String getPortNumber() {
		return getProperties().getValue("PortNumber");
	}

	@Override
	public String getPortName() {
		return getPortNumber();
	}

	@Override
	public String getName() {
		Attribute name = getAttribute("Name");
		// A port without a Name attribute falls back to "Port " plus its number, e.g. "Port 2"; an
		// existing but empty name stays empty.
		return name != null ? name.getValue().getText() : "Port " + getPortNumber();
	}

	@Override
	public String getLabel() {
		return escape(getName().replaceAll("\\n", " "));
	}

	/** Whether the port's signal has a name. */
	public boolean isNamed() {
		Attribute name = getAttribute("Name");
		return name != null && !name.getValue().getText().isEmpty();
	}

	/** The attribute with the signal name. */
	public Attribute getSettings() {
		return getAttribute("Name");
	}

	/**
	 * Whether the port's signal is stored outside the generated code, that is imported from or
	 * exported to external code.
	 */
	public boolean isExternal() {
		String storage = getProperties().getValue("RTWStorageClass");
		// Only the prefix counts, so any storage class starting with Imported or Exported
		// qualifies; a missing property means not external.
		return storage != null && (storage.startsWith("Imported") || storage.startsWith("Exported"));
	}
}
