package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Simulink block: its parameters, its ports, its mask, the system of a subsystem block and the
 * chart of a Stateflow block.
 */
public class Block extends BlockElement implements ModelContainer {
	private static final Logger LOG = LoggerFactory.getLogger(Block.class);

	private SystemElement system;
	private MaskElement mask;
	private final List<Annotation3> ports = new ArrayList<>();
	private ChartState chart;
	private SimulinkBlockElement stateflowObject;
	private GraphicalInterfaceNode graphicalInterface;

	protected Block(ModelSource src) {
		super(src);
		for (ModelElement e : src.elements) {
			// Only the first System and the first Mask section are kept in their fields. Any
			// further ones fall through to addNode.
			if (e instanceof SystemElement && system == null) {
				system = (SystemElement) e;
			} else if (e instanceof MaskElement && mask == null) {
				mask = (MaskElement) e;
			} else if (e instanceof Annotation3) {
				ports.add((Annotation3) e);
			} else {
				addNode(LOG, e);
			}
			// Every section is reparented to this block, ports and mask included.
			e.setParent(this);
		}
	}

	/** Builds the block of a Block section; Inport blocks sharing a port number are told apart. */
	public static Block create(ModelSource src) {
		if ("Inport".equals(src.getText("BlockType"))) {
			String port = src.getText("Port");
			// A block without a Port attribute counts as port 1.
			return src.isDuplicateInport(port == null ? "1" : port) ? new Inport(src) : new PrimaryInport(src);
		}
		return new Block(src);
	}

	@Override
	public String getTypeName() {
		return "Block";
	}

	public String getBlockType() {
		return getProperties().getValue("BlockType");
	}

	public String getBlockName() {
		return getName();
	}

	/** The mask type, which older models use to tell block kinds apart. */
	public Attribute getTypeAttribute() {
		return getAttribute("MaskType");
	}

	public Attribute getDescriptionAttribute() {
		return getAttribute("MaskDescription");
	}

	/** The kind of Stateflow block, or "NONE". */
	public Attribute getStateflowAttribute() {
		return findAttribute("SFBlockType");
	}

	public Attribute getChartAttribute() {
		return getStateflowAttribute();
	}

	/** The library block a linked block refers to, or null. */
	public Attribute getReference() {
		return getAttribute("SourceBlock");
	}

	/** The mask type of the library block a linked block refers to, or null. */
	public Attribute getReferenceData() {
		return getAttribute("SourceType");
	}

	public Attribute getParameter(String name) {
		return findAttribute(name);
	}

	public Attribute getParam(String name) {
		return findAttribute(name);
	}

	public Property getProperty(String name) {
		// Unchecked cast: an attribute that is not a Property throws ClassCastException.
		return (Property) findAttribute(name);
	}

	/** The position of the block, as left, top, right and bottom. */
	public Property getDataProperty() {
		return getProperty("Position");
	}

	public Attribute getGeometry() {
		return getDataProperty();
	}

	public AttributeTable getAttributeSet() {
		return getProperties();
	}

	public String getUserDataValue() {
		Attribute a = getAttribute("UserData");
		return a == null ? null : a.getValue().getText();
	}

	/** Identifies the block in messages about it. */
	public Object getHandle() {
		return getPath();
	}

	/** The mask of the block, or null. */
	public MaskElement getParameters() {
		return mask;
	}

	/** The port sections of the block. */
	public List<Annotation3> getAnnotations() {
		// This is the block's own list, not a copy; changes to it change the block.
		return ports;
	}

	public List<Annotation3> getPortAttributes() {
		return ports;
	}

	/** The system of a subsystem block, or null. */
	public SystemElement getChildSystem() {
		return system;
	}

	public SystemElement getSubsystem() {
		return system;
	}

	public SystemElement getSystem() {
		return system;
	}

	public SystemElement getParentSystem() {
		// Unchecked cast: a parent that is not a SystemElement throws ClassCastException.
		return (SystemElement) getParent();
	}

	/**
	 * The number of ports of the kind, from the "Ports" attribute (or its defaults) of an .mdl file
	 * or the "PortCounts" section of an .slx package; null when neither gives it.
	 */
	public Integer getPortCount(PortDirection direction) {
		Attribute ports = findAttribute("Ports");
		if (ports != null && ports.getValue() instanceof ArrayValue) {
			Number[] counts = ((ArrayValue) ports.getValue()).elements;
			// An index outside the array gives 0, not null. Example: Ports [2, 1] with direction
			// index 2 gives 0.
			return direction.index >= 0 && direction.index < counts.length ? counts[direction.index].intValue() : 0;
		}
		for (ModelElement e : getExtraChildren()) {
			if ("PortCounts".equals(e.getSection())) {
				String count = e.getProperties().getValue(direction.name().toLowerCase());
				// A missing count gives 0. The text is trimmed, and text that is not a number
				// throws NumberFormatException.
				return count == null ? 0 : Integer.valueOf(count.trim());
			}
		}
		// Null only when there is neither a Ports array nor a PortCounts section.
		return null;
	}

	public Integer getPortIndex(PortDirection direction) {
		return getPortCount(direction);
	}

	/** The system that holds the block. */
	public ModelElement getOwnerSystem() {
		return getParent();
	}

	/** The block whose system holds this block, or null at the root. */
	public Block getParentBlock() {
		ModelElement p = getParent();
		// The parent is the system, and the system's parent is the block. Anything else above
		// gives null.
		return p == null || !(p.getParent() instanceof Block) ? null : (Block) p.getParent();
	}

	/** The first block of the block's system, or the block itself when it has no system. */
	public Block getFirstBlock() {
		if (system != null && !system.getCharts().isEmpty()) {
			// The first chart of the system is cast to Block.
			return (Block) system.getCharts().get(0);
		}
		return this;
	}

	public ModelElement getModelElement() {
		return this;
	}

	/** The block itself, as the block of the Stateflow objects it holds. */
	public Block getBlock() {
		return this;
	}

	public ChartState getChart() {
		return chart;
	}

	public ChartState getChartState() {
		return chart;
	}

	public void setChart(ChartState chart) {
		this.chart = chart;
	}

	/** The Stateflow machine of a chart block, or null. */
	public MachineState getMachine() {
		return chart == null ? null : chart.getMachine();
	}

	public SimulinkBlockElement getStateflowElement() {
		return stateflowObject;
	}

	public void setStateflowObject(SimulinkBlockElement object) {
		this.stateflowObject = object;
	}

	public void setInterface(GraphicalInterfaceNode graphicalInterface) {
		this.graphicalInterface = graphicalInterface;
	}

	/** Whether the block has a system to compare. */
	public boolean isSupported() {
		return system != null;
	}

	public boolean isExpandable() {
		// Also true for a block with only a chart or extra children, not just a system.
		return !getChildren().isEmpty();
	}

	/**
	 * For an Outport block in a subsystem, the port of the subsystem block with the same number.
	 */
	@Override
	public Annotation3 getReferencedBlock() {
		Block owner = getParentBlock();
		if (owner == null || !"Outport".equals(getBlockType())) {
			return null;
		}
		String number = ModelUtils.getPortNumber(this);
		for (Annotation3 port : owner.getAnnotations()) {
			// A port number of null matches no port.
			if (number != null && number.equals(port.getPortNumber())) {
				return port;
			}
		}
		return null;
	}

	@Override
	public Collection<ModelElement> getChildren() {
		// A new list is built on each call, in the order system, chart, extra children. Ports and
		// mask are left out.
		List<ModelElement> children = new ArrayList<>();
		if (system != null) {
			children.add(system);
		}
		if (chart != null) {
			children.add(chart);
		}
		children.addAll(getExtraChildren());
		return children;
	}

	/** The children, the ports and the mask. */
	@Override
	public Collection<ModelElement> getAllElements() {
		Collection<ModelElement> all = getChildren();
		// Adding here does not change the block, since getChildren returned a fresh list.
		all.addAll(getComposedElements());
		return all;
	}

	@Override
	public boolean isComposite() {
		return true;
	}

	/** The ports and the mask, which the comparison shows as child changes of the block. */
	@Override
	public Collection<ModelElement> getComposedElements() {
		// Ports come in section order, then the mask last.
		List<ModelElement> composed = new ArrayList<>(ports);
		if (mask != null) {
			composed.add(mask);
		}
		return composed;
	}
}
