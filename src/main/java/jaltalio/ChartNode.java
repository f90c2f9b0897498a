package jaltalio;

import java.util.Map;

/**
 * A Stateflow transition. Its "src" and "dst" groups give the id of the object it leaves and
 * enters, and where it meets them; a default transition has no source object.
 */
public class ChartNode extends GroupedElement {
	private GroupedElement source;
	private GroupedElement destination;
	private ChangeListener2 destinationLink;

	public ChartNode(ModelSource src) {
		super(src);
	}

	@Override
	public String getKind() {
		return "transition";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Transition";
	}

	/** Finds the objects at the ends of the transition and links it to them. */
	@Override
	public void initialize(ModelNode parent, ChartState chart, ChartContext ctx, Map<String, GroupedElement> idMap) {
		super.initialize(parent, chart, ctx, idMap);
		// The ends are looked up after super.initialize. An id missing from idMap leaves that end
		// null, just like a missing group.
		source = end("src", idMap);
		destination = end("dst", idMap);
		if (source != null) {
			// The source link is made but not kept. Only the destination link is stored.
			ChangeListener2.connect(this, source, LineDirection.OUT);
		}
		if (destination != null) {
			destinationLink = ChangeListener2.connect(this, destination, LineDirection.IN);
		}
	}

	private GroupedElement end(String group, Map<String, GroupedElement> idMap) {
		StructuredAttribute end = getStructured(group);
		Attribute id = end == null ? null : end.getAttribute("id");
		// A missing group or id attribute gives null, which marks a default transition for "src".
		return id == null ? null : idMap.get(id.getValue().getText());
	}

	/** The object the transition leaves, or null for a default transition. */
	public GroupedElement getSource() {
		return source;
	}

	/** The object the transition enters, or null when it ends nowhere. */
	public GroupedElement getDestination() {
		return destination;
	}

	public GroupedElement getFromElement() {
		return source;
	}

	public GroupedElement getToElement() {
		return destination;
	}

	/** The link to the destination, or null. */
	public ChangeListener2 getDestinationLink() {
		return destinationLink;
	}

	private Attribute endAttribute(String group, String name) {
		StructuredAttribute end = getStructured(group);
		return end == null ? null : end.getAttribute(name);
	}

	/** Where the transition leaves its source. */
	public Attribute getSourceIntersection() {
		return endAttribute("src", "intersection");
	}

	public Attribute getSourceAttribute() {
		return getSourceIntersection();
	}

	/** Where the transition enters its destination. */
	public Attribute getTargetAttribute() {
		return endAttribute("dst", "intersection");
	}

	public Attribute getMidPoint() {
		return attribute("midPoint");
	}

	/** The label of the transition. */
	public Attribute getSourceLabel() {
		return attribute("labelString");
	}

	/** Whether the transition leaves and enters the same object. */
	public boolean isLocal() {
		// A default transition has no source, so it is never local, even when the destination is
		// null too.
		return source != null && source == destination;
	}

	/** Whether the transition lies in the chart of an atomic subchart or box. */
	public boolean isAtomicOwned() {
		return getChart() != null && getChart().isEmbedded();
	}

	/** Whether the transition stands for itself only, which a single transition does. */
	public boolean isStandalone() {
		return true;
	}
}
