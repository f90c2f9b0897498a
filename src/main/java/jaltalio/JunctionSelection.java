/*
 * Selection of a chart junction: the containing path plus the junction's position array, which
 * resolveStateflowNode matches against junction nodes.
 */
package jaltalio;

public class JunctionSelection extends SelectedObject {

	private final NumericArrayValue junction;
	
	public JunctionSelection(ObjectPath path, NumericArrayValue junction) {
		super(path);
		this.junction = junction;
	}
	
	public NumericArrayValue getJunction() {
		return junction;
	}
	
	public String toString() {
		// The fixed component "CJ" stands in for a label, because a junction has none.
		return new ObjectPath(path.toString(), "CJ").toString();
	}
}
