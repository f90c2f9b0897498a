package jaltalio;

/**
 * A history junction of a Stateflow state.
 */
public class HistoryJunctionNode extends JunctionNode {

	/**
	 * Protected, so only subclasses and code in this package can create one.
	 */
	protected HistoryJunctionNode(ModelSource src) {
		super(src);
	}
}
