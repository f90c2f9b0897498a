package jaltalio;

/**
 * A Simulink function in a Stateflow chart: a function whose body is a Simulink subsystem block.
 */
public class SimulinkFunctionState extends FunctionState {
	/**
	 * Null until setOwner is called.
	 */
	private Block owner;

	protected SimulinkFunctionState(ModelSource src) {
		super(src);
	}

	@Override
	public String getTypeName() {
		// The Stateflow class name of this kind of object.
		return "Stateflow.SLFunction";
	}

	public void setOwner(Block block) {
		this.owner = block;
	}

	/** The subsystem block of the function, once linked. */
	public Block getOwner() {
		return owner;
	}
}
