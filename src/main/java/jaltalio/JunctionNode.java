package jaltalio;

/**
 * A Stateflow junction.
 */
public class JunctionNode extends ReferenceBlock {

	protected JunctionNode(ModelSource src) {
		super(src);
	}

	/** Builds the junction of its "type" attribute. */
	public static JunctionNode create(ModelSource src) {
		// The checks run in order: entry or exit kind first, then history. Any other or missing
		// type gives a connective junction.
		String type = src.getText("type");
		PortKind kind = PortKind.forType(type);
		if (kind != null) {
			return new LabeledJunctionNode(src, kind);
		}
		if ("HISTORY_JUNCTION".equals(type)) {
			return new HistoryJunctionNode(src);
		}
		return new ConnectiveJunctionNode(src);
	}

	@Override
	public String getKind() {
		return "junction";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Junction";
	}

	/**
	 * Whether the junction is one of the objects of a chart itself, rather than lying inside a
	 * state of the chart.
	 */
	public boolean isJunctionGroup() {
		// True only when the direct parent is a ChartState.
		return getParent() instanceof ChartState;
	}

	/** The kind of an entry or exit junction, or null for other junctions. */
	public PortKind getJunctionKind() {
		// LabeledJunctionNode returns its kind; all other junctions give null.
		return null;
	}
}
