package jaltalio;

/**
 * A note in a Stateflow chart.
 */
public class NoteNode extends AbstractState {

	protected NoteNode(ModelSource src) {
		super(src);
	}

	@Override
	public String getKind() {
		// Filters match notes by this kind, since NameMatcher.typeName uses getKind for anything
		// but blocks.
		return "note";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Note";
	}
}
