package jaltalio;

/**
 * A connective junction of a Stateflow chart.
 */
public class ConnectiveJunctionNode extends JunctionNode {

	protected ConnectiveJunctionNode(ModelSource src) {
		// Protected, so only this package and subclasses can create one.
		super(src);
	}
}
