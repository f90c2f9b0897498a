package jaltalio;

/**
 * A Simulink based state: a state whose action is a Simulink subsystem block.
 */
public class SimulinkBasedState extends AbstractState {
	/**
	 * Null until setOwner is called.
	 */
	private Block owner;

	protected SimulinkBasedState(ModelSource src) {
		super(src);
	}

	@Override
	public String getTypeName() {
		// The Stateflow class name of this kind of object.
		return "Stateflow.SimulinkBasedState";
	}

	public void setOwner(Block block) {
		this.owner = block;
	}

	/** The subsystem block of the state, once linked. */
	public Block getOwner() {
		return owner;
	}
}
