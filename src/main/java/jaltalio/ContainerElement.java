package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A Simulink line: a connection from the output port of one block to the input port of another.
 * The ends are given by block name and port ("SrcBlock", "SrcPort", "DstBlock", "DstPort") in
 * .mdl files and by block SID, port kind and number ("Src" "5#out:1") in .slx packages. A line
 * with branches is taken apart into one line per branch end when its system is built.
 */
public class ContainerElement extends ModelNode2 implements ModelContainer, LineNode {
	private final List<TransitionSpec> branches = new ArrayList<>();
	private final ContainerElement trunk;
	private Block sourceBlock;
	private Block destinationBlock;
	private Property sourcePort;
	private Property destinationPort;

	public ContainerElement(ModelSource src) {
		super(src);
		// Children are parsed first so that the branch ends can be collected from them.
		src.parse();
		for (ModelElement e : src.elements) {
			// Only TransitionSpec children add branch ends; a line without them keeps an empty
			// list.
			if (e instanceof TransitionSpec) {
				branches.addAll(((TransitionSpec) e).getEnds());
			}
		}
		// A line read from the file has no trunk and is its own partner.
		this.trunk = null;
	}

	/**
	 * A branch line gets its own merged attributes and address and keeps a link to the line it
	 * came from.
	 */
	private ContainerElement(ContainerElement trunk, AttributeTable attributes, int index) {
		super(attributes, index);
		this.trunk = trunk;
	}

	/** The line from the start of the given line to the end of one of its branches. */
	public static ContainerElement forTransition(ContainerElement container, TransitionSpec spec,
			ModelContext context) {
		// Branch address is the trunk address times 1000 plus the branch position from 1: trunk 7,
		// second branch gives 7002. A spec that is not among the branches gives 7000.
		return new ContainerElement(container, spec.mergeInto(container.getProperties()),
				container.getAddress() * 1000 + container.branches.indexOf(spec) + 1);
	}

	@Override
	public String getTypeName() {
		return "Line";
	}

	@Override
	public String getName() {
		Attribute name = getAttribute("Name");
		return name == null ? "" : name.getValue().getText();
	}

	/** The signal name, or a description of the two ends for an unnamed line. */
	@Override
	public String getLabel() {
		String name = getName();
		if (!name.isEmpty()) {
			// Line breaks in a signal name become spaces, so the label stays on one line.
			return escape(name.replaceAll("\\n", " "));
		}
		// Uses the ends resolved so far, for example "Gain:1 -> Scope:1". An end not yet resolved
		// shows as "?".
		return endLabel(sourceBlock, sourcePort) + " -> " + endLabel(destinationBlock, destinationPort);
	}

	private static String endLabel(Block block, Property port) {
		// "?" marks an end that was not resolved or whose block was not found.
		return (block == null ? "?" : block.getName().replaceAll("\\n", " ")) + ":"
				+ (port == null ? "?" : port.getValue().getText());
	}

	/** The innermost branches of the line; empty for a line without branches. */
	public List<TransitionSpec> getTransitionSpecs() {
		return Collections.unmodifiableList(branches);
	}

	/** Finds the block at the start of the line among the blocks of its system. */
	public void resolveSource(Map lookups, String lookupKeyType) {
		// Port value is the number and port type is the kind: "5#out:1" gives key "5", port "1"
		// and kind "out".
		String[] end = readEnd("Src", "SrcBlock", "SrcPort", lookupKeyType, "out");
		sourcePort = new Property("SrcPort", TreeBuilder.toValue(end[1]), PropertyFlags.COMPUTED,
				new StringValue(end[2]));
		// An unknown key leaves the block null and makes no connection, but the port is still set.
		sourceBlock = (Block) lookups.get(end[0]);
		if (sourceBlock != null) {
			ChangeListener2.connect(this, sourceBlock, LineDirection.OUT);
		}
	}

	/** Finds the block at the end of the line among the blocks of its system. */
	public void resolveTarget(Map lookups, String lookupKeyType) {
		String[] end = readEnd("Dst", "DstBlock", "DstPort", lookupKeyType, "in");
		destinationPort = new Property("DstPort", TreeBuilder.toValue(end[1]), PropertyFlags.COMPUTED,
				new StringValue(end[2]));
		destinationBlock = (Block) lookups.get(end[0]);
		if (destinationBlock != null) {
			ChangeListener2.connect(this, destinationBlock, LineDirection.IN);
		}
	}

	/**
	 * Reads one end of the line as block key, port and port kind. An .slx end reads
	 * "sid#kind:number", or "sid#kind" for ports such as "enable".
	 */
	private String[] readEnd(String endName, String blockName, String portName, String lookupKeyType,
			String defaultKind) {
		String end = getProperties().getValue(endName);
		if (end != null) {
			int hash = end.indexOf('#');
			String key = hash < 0 ? end : end.substring(0, hash);
			// With no '#' the whole end is the key, and port and kind are empty.
			String port = hash < 0 ? "" : end.substring(hash + 1);
			int colon = port.indexOf(':');
			String kind = colon < 0 ? port : port.substring(0, colon);
			// "5#enable" has no colon, so kind and number are both "enable".
			String number = colon < 0 ? port : port.substring(colon + 1);
			return new String[] { key, number, kind };
		}
		// .mdl form: the port comes from SrcPort or DstPort, and a missing port reads as empty.
		String port = getProperties().getValue(portName);
		if (port == null) {
			port = "";
		}
		// A port that reads as an IndexValue gets the default kind ("out" or "in"). Any other port
		// name serves as its own kind.
		boolean numbered = TreeBuilder.toValue(port) instanceof IndexValue;
		return new String[] { getProperties().getValue(blockName), port, numbered ? defaultKind : port };
	}

	public Block getSourceBlock() {
		return sourceBlock;
	}

	public Block getDestinationBlock() {
		return destinationBlock;
	}

	/**
	 * These getters are aliases of the two block fields, null until resolveSource or resolveTarget
	 * finds the block.
	 */
	public Block getSource() {
		return sourceBlock;
	}

	public Block getDestination() {
		return destinationBlock;
	}

	public Block getSourceEndpoint() {
		return sourceBlock;
	}

	public Block getDestinationEndpoint() {
		return destinationBlock;
	}

	public Block getBlock() {
		return sourceBlock;
	}

	public Block getPeerBlock() {
		return destinationBlock;
	}

	public Block getTargetBlock() {
		return destinationBlock;
	}

	/**
	 * The source port: its value is the port number, or the port name for ports such as "state";
	 * its type is the kind of port, such as "out".
	 */
	public Property getSourcePort() {
		return sourcePort;
	}

	public Property getDestinationPort() {
		return destinationPort;
	}

	/**
	 * These getters are aliases of the two port properties, typed as Attribute, null until
	 * resolved.
	 */
	public Attribute getSourceAttribute() {
		return sourcePort;
	}

	public Attribute getSourcePortAttribute() {
		return sourcePort;
	}

	public Attribute getOutputAttribute() {
		return sourcePort;
	}

	public Attribute getDestinationAttribute() {
		return destinationPort;
	}

	public Attribute getDestinationPortAttribute() {
		return destinationPort;
	}

	public Attribute getTargetAttribute() {
		return destinationPort;
	}

	public Attribute getInputAttribute() {
		return destinationPort;
	}

	/** The line a branch line was taken from, or the line itself. */
	public ContainerElement getPartner() {
		return trunk == null ? this : trunk;
	}

	/** The route of the line from its source port. */
	public ConnectorSteps getConnectorSteps() {
		Attribute points = getAttribute("Points");
		// A missing Points attribute gives an empty route.
		return new ConnectorSteps(points == null ? null : points.getValue());
	}

	/** The system that holds the line. */
	public SystemElement getSystem() {
		// The parent must be a SystemElement, or the cast fails.
		return (SystemElement) getParent();
	}

	public SystemElement getParentSystem() {
		return getSystem();
	}

	/** Identifies the line in messages about it. */
	public Object getHandle() {
		return ModelUtils.getPathString(this);
	}
}
