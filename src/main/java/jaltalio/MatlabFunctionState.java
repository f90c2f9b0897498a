package jaltalio;

/**
 * A MATLAB function in a Stateflow chart.
 */
public class MatlabFunctionState extends FunctionState {

	protected MatlabFunctionState(ModelSource src) {
		super(src);
	}

	@Override
	public String getTypeName() {
		// The Stateflow API class name for a MATLAB function, as opposed to Stateflow.Function.
		return "Stateflow.EMFunction";
	}
}
