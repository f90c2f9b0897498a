package jaltalio;

/**
 * The node above the Stateflow content of a model; {@link #element} is its machine.
 */
public abstract class ModelNode extends ArrayNodeFactory {
	/** The Stateflow machine, or null when the content has none. */
	public MachineState element;

	protected ModelNode(ModelSource src) {
		super(src);
	}

	@Override
	public String getName() {
		// The name and the type are both "Stateflow", whatever section the node was built from.
		return "Stateflow";
	}

	@Override
	public String getTypeName() {
		return "Stateflow";
	}
}
