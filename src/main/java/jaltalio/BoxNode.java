package jaltalio;

/**
 * A Stateflow box, which groups states and functions.
 */
public class BoxNode extends AbstractState {

	protected BoxNode(ModelSource src) {
		super(src);
	}

	@Override
	public String getTypeName() {
		// The Stateflow API class name of a box.
		return "Stateflow.Box";
	}
}
