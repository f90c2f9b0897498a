package jaltalio;

/**
 * A Stateflow state: an exclusive (OR) or parallel (AND) state.
 */
public class ChartState2 extends AbstractState {

	/**
	 * Protected, so it is built only from this package or a subclass.
	 */
	protected ChartState2(ModelSource src) {
		super(src);
	}

	@Override
	public String getTypeName() {
		return "Stateflow.State";
	}
}
