package jaltalio;

/**
 * Stateflow data.
 */
public class Data extends Component2 {

	public Data(ModelSource src) {
		super(src);
	}

	@Override
	public String getKind() {
		return "data";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Data";
	}

	public boolean isNamed() {
		return !getName().isEmpty();
	}

	/** Whether the data is a port of its chart. */
	public boolean isScoped() {
		// Only input and output count; imported and exported data are not scoped here.
		return isPort();
	}
}
