package jaltalio;

import java.util.Optional;

/**
 * An entry or exit junction of a state, named by its label.
 */
public class LabeledJunctionNode extends JunctionNode {
	private final PortKind kind;

	protected LabeledJunctionNode(ModelSource src, PortKind kind) {
		super(src);
		this.kind = kind;
	}

	@Override
	public PortKind getJunctionKind() {
		return kind;
	}

	/** The port of the enclosing state that leads to this junction. */
	public Optional<PortState> getPortState() {
		ModelElement owner = getParent();
		// Port states are searched among the elements of the enclosing state's parent.
		if (owner != null && owner.getParent() != null) {
			for (ModelElement e : owner.getParent().getAllElements()) {
				// Compared by identity, so only the port that holds this very junction matches.
				if (e instanceof PortState && ((PortState) e).getJunction().orElse(null) == this) {
					return Optional.of((PortState) e);
				}
			}
		}
		return Optional.empty();
	}

	@Override
	public String getTypeName() {
		// Any kind other than EntryJunction gives the exit junction name.
		return kind == PortKind.EntryJunction ? "Stateflow.EntryJunction" : "Stateflow.ExitJunction";
	}
}
