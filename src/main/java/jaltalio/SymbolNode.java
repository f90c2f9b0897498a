package jaltalio;

/**
 * A named Stateflow object of the machine that is neither data nor an event.
 */
public class SymbolNode extends NamedObjectNode {

	public SymbolNode(ModelSource src) {
		super(src);
	}

	@Override
	public String getKind() {
		// Every machine object of this class reports the same kind.
		return "symbol";
	}
}
