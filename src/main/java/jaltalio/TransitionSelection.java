/*
 * Selection of a transition: its containing path, its label, and a spec for each end.
 * matchesTransition checks all three against chart nodes.
 */
package jaltalio;

public class TransitionSelection extends SelectedObject {

	private final String label;
	/**
	 * Either spec may be null, which means the selected transition had no node at that end; a
	 * match then also requires a null end on the chart node.
	 */
	private final EndpointSpec startEndpoint, endEndpoint;

	public TransitionSelection(ObjectPath objPath,
			String label,
			EndpointSpec startSpec,
			EndpointSpec endSpec) {
		super(objPath);
		this.label = label;
		startEndpoint = startSpec;
		endEndpoint = endSpec;		
	}
	
	public String toString() {
		return new ObjectPath(path.toString(), label).toString();
	}
	
	public String getLabel() {
		return label;
	}

	public EndpointSpec getStartEndpoint() {
		return startEndpoint;
	}

	public EndpointSpec getEndEndpoint() {
		return endEndpoint;
	}		
}
