package jaltalio;

/**
 * A Stateflow message.
 */
public class Message2 extends Component2 {

	public Message2(ModelSource src) {
		super(src);
	}

	@Override
	public String getKind() {
		// The short kind and the full Stateflow type name differ, so both are given.
		return "message";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Message";
	}
}
