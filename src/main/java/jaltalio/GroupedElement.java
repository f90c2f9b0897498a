package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Base of the Stateflow objects: states, transitions, junctions, data, events, charts and the
 * machine. An object has an id within its machine, belongs to a chart and keeps its nested
 * attribute groups, such as "src" or "simulink", as structured attributes.
 */
public abstract class GroupedElement extends Annotation2 implements ModelPart {
	/** The attributes of the object; the same table as {@link #getProperties()}. */
	protected final AttributeTable attributes;
	protected ChartContext context;
	private ChartState chart;
	private final List<StructuredAttribute> groups = new ArrayList<>();

	protected GroupedElement(ModelSource src) {
		super(src);
		// Set before initLists and the adds, so subclasses can use it from initLists.
		this.attributes = getProperties();
		// Called from the constructor before the subclass's own field initializers run, so an
		// override must create here the lists that add fills.
		initLists();
		for (ModelElement e : src.elements) {
			add(e);
		}
	}

	/** Creates the lists of contained objects before the objects are added. */
	protected void initLists() {
	}

	/** Adds a contained object or an attribute group while the model is read. */
	@Override
	public void add(ModelElement element) {
		if (element instanceof StructuredAttribute) {
			addAttribute((StructuredAttribute) element);
		} else {
			// Everything that is not an attribute group goes to the child lists.
			addChild(element);
		}
	}

	public void addAttribute(StructuredAttribute group) {
		groups.add(group);
		// The group gets its parent here, since it never goes through addChild.
		group.setParent(this);
	}

	public boolean hasAttributes() {
		return !groups.isEmpty();
	}

	/** The attribute groups and any other elements the object holds besides Stateflow objects. */
	public List<ModelElement> getExtras() {
		// Groups come first, then the other extras, in a new list on each call.
		List<ModelElement> extras = new ArrayList<>(groups);
		extras.addAll(getExtraChildren());
		return extras;
	}

	@Override
	public Collection<ModelElement> getChildren() {
		return getExtras();
	}

	@Override
	public StructuredAttribute getStructured(String name) {
		for (StructuredAttribute group : groups) {
			// The section must match exactly, and the first group with that section is returned.
			if (group.getSection().equals(name)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Places the object in its machine once the whole Stateflow content has been read.
	 *
	 * @param parent the Stateflow content of the model, which becomes the parent of objects that
	 *            no other object holds
	 * @param chart the chart of the object, or null for an object of the machine
	 * @param ctx the machine
	 * @param idMap the objects of the chart, or of the machine, by id
	 */
	public void initialize(ModelNode parent, ChartState chart, ChartContext ctx, Map<String, GroupedElement> idMap) {
		// An object that another object already holds keeps that parent.
		if (getParent() == null) {
			setParentSilently(parent);
		}
		this.chart = chart;
		this.context = ctx;
	}

	/** Replaces the id in the named attribute by a reference to the object with that id. */
	protected void initSubobject(String name, Map<String, GroupedElement> idMap) {
		Attribute a = attribute(name);
		// An attribute that is already a reference is left as is, so a second call changes
		// nothing.
		if (a != null && !(a.getValue() instanceof StateflowReference)) {
			GroupedElement target = idMap.get(a.getValue().getText());
			// An id with no object in the map stays as plain text.
			if (target != null) {
				a.setValue(new StateflowReference(target, a.getValue().getText()));
			}
		}
	}

	public Attribute attribute(String name) {
		return attributes.get(name);
	}

	public AttributeTable properties() {
		return getProperties();
	}

	public ChartState getChart() {
		return chart;
	}

	/** The chart that holds the object. */
	public ChartState getContainer() {
		return getChart();
	}

	/** The objects nested in this one. */
	public Collection<ModelElement> getContent() {
		return getAllElements();
	}

	public boolean hasContent() {
		return !getContent().isEmpty();
	}

	/**
	 * The Simulink system of the object: that of its chart's block (as Block.getSystem), or the
	 * root system for an object of the machine.
	 */
	public SystemElement getSystem() {
		ChartState c = getChart();
		// A chart without a block falls back to the root system, as an object of the machine does.
		if (c != null && c.getBlock() != null) {
			return c.getBlock().getSystem();
		}
		return getForest().getRoot().system;
	}

	@Override
	public int getStateflowId() {
		return getId();
	}

	@Override
	public ChartState getChartState() {
		return getChart();
	}

	/** The id of the object within its machine. */
	public int getId() {
		// A missing or non-numeric id reads as 0.
		return intValue(attribute("id"));
	}

	/** The id of the object within its chart, or 0. */
	public int getSsid() {
		Attribute ssid = attribute("SSID");
		// SSID is read first and ssIdNumber only when SSID is absent; an unparsable SSID gives 0,
		// with no fallback.
		return intValue(ssid != null ? ssid : attribute("ssIdNumber"));
	}

	public int getSid() {
		return getSsid();
	}

	private static int intValue(Attribute a) {
		if (a == null) {
			return 0;
		}
		try {
			// Whitespace is trimmed before parsing: " 12 " gives 12.
			return Integer.parseInt(a.getValue().getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The key of the object in the id maps of its chart and machine. */
	@Override
	public String getKey() {
		// Objects whose id is missing or unreadable all share the key "0".
		return Integer.toString(getId());
	}

	/** The name of the attribute that labels the object. */
	public String getLabelKey() {
		return "labelString";
	}

	@Override
	public String getName() {
		Attribute label = attribute(getLabelKey());
		// With no label attribute the name is empty.
		return label == null ? "" : label.getValue().getText();
	}

	@Override
	public String getDisplayName() {
		// The regex "\n" matches a newline, so "a\nb" becomes "a b" before escaping.
		return formatLabel(getName().replaceAll("\\n", " "));
	}

	@Override
	public String getLabel() {
		return getDisplayName();
	}

	protected String formatLabel(String label) {
		return escape(label);
	}

	@Override
	public Attribute getTlAttribute() {
		return attribute(getLabelKey());
	}

	/** The position of the object in its chart. */
	public Attribute getPosition() {
		return attribute("position");
	}

	@Override
	public String getTypeName() {
		// A section of "state" gives "Stateflow.state".
		return "Stateflow." + section;
	}

	@Override
	public String getKind() {
		return section;
	}
}
