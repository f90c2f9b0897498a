package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * A section of a model file as read: its name, its path of enclosing section names, its
 * attributes and its child sections. The subclasses for the .mdl text and the .slx XML turn a
 * section into a model element; the sections both formats share are built by
 * {@link #createBuiltinObject()}, so both formats give the same element tree.
 */
public abstract class ModelSource {
	/** The section name, such as "Block" or "System". */
	protected String source;
	/** The names of the enclosing sections and of this one, outermost first. */
	protected final String[] parts;
	public final List<Attribute> attributes;
	protected final List<ModelSource> children;
	protected final int startLine;
	protected final int endLine;
	protected NodeFormat format;
	/** The index of this section among the sections of its parent. */
	public int contentsIndex;
	/** The elements built from the child sections, filled by {@link #parse()}. */
	public List<ModelElement> elements;
	private ModelContext context;
	/** Port numbers of the Inport blocks built so far in this section. */
	private Set<String> inportNumbers;

	@SuppressWarnings("unchecked")
	protected ModelSource(String source, String[] parts, List values, List<ModelSource> children, int startLine,
			int endLine, int childLines) {
		this.source = source;
		// A section without enclosing names gets just its own, so a top-level section has parts of
		// length 1, as the Subsystem case below expects.
		this.parts = parts == null ? new String[] { source } : parts;
		// The values are copied, so changes to this list do not reach the caller's list. The list
		// must hold only attributes, or reading one fails with a ClassCastException.
		this.attributes = new ArrayList<>((List<Attribute>) values);
		// The children are kept as given; buildDocument appends .slx parts to this same list.
		this.children = children;
		this.startLine = startLine;
		this.endLine = endLine;
	}

	/** A new section of the same format with the given name and child sections only. */
	public abstract ModelSource derive(String source, List<ModelSource> children);

	/** Builds the model element of this section. */
	public abstract ModelElement createNode() throws ModelParseException;

	public String getSection() {
		return source;
	}

	public List<ModelSource> getChildren() {
		return children;
	}

	public Attribute getAttribute(String name) {
		// The first attribute with the name wins.
		for (Attribute a : attributes) {
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	public Attribute findAttribute(String name) {
		return getAttribute(name);
	}

	/** The text of the named attribute, or null. */
	public String getText(String name) {
		Attribute a = getAttribute(name);
		return a == null ? null : a.getValue().getText();
	}

	/** The structured attribute built from the child section of the given name, or null. */
	public StructuredAttribute getStructured(String name) {
		// Builds the child elements on first use, so the context should be set before this is
		// called.
		parse();
		for (ModelElement e : elements) {
			if (e instanceof StructuredAttribute && name.equals(e.getSection())) {
				return (StructuredAttribute) e;
			}
		}
		return null;
	}

	public ModelContext getContext() {
		return context;
	}

	public void setContext(ModelContext context) {
		this.context = context;
	}

	/** Builds the elements of the child sections once; later calls do nothing. */
	@SneakyThrows
	public void parse() {
		// Once elements is set, children added later are not built.
		if (elements != null) {
			return;
		}
		elements = new ArrayList<>(children.size());
		// Only a System section gets a set, shared by all its children, so Inport numbers are
		// compared within one system. In any other section, isDuplicateInport always returns
		// false.
		Set<String> numbers = "System".equals(source) ? new HashSet<>() : null;
		for (int i = 0; i < children.size(); i++) {
			ModelSource child = children.get(i);
			// The context, the index and the set are given before the child is built, since
			// building may read them.
			child.context = context;
			child.contentsIndex = i;
			child.inportNumbers = numbers;
			ModelElement e = child.createNode();
			// A child that gives no element is left out, so an index in elements can differ from
			// the child's contentsIndex.
			if (e != null) {
				elements.add(e);
			}
		}
	}

	/**
	 * Records the port number of an Inport block of the enclosing system and tells whether an
	 * earlier Inport of that system has the same number.
	 */
	boolean isDuplicateInport(String portNumber) {
		// add returns false for a number already there: the first "1" gives false, a second "1"
		// gives true.
		return inportNumbers != null && !inportNumbers.add(portNumber);
	}

	private boolean inStateflow() {
		// && binds before ||: true below a top-level Stateflow, chart or machine section, or for a
		// chart or machine section itself. A top-level Stateflow section is not included and
		// becomes a ChartRegistry.
		return parts.length > 1 && (parts[0].equals("Stateflow") || parts[0].equals("chart")
				|| parts[0].equals("machine")) || source.equals("chart") || source.equals("machine");
	}

	private boolean within(String section) {
		// Only the enclosing names count, not this one: with parts Model, System, Block, Port,
		// within("Block") is true.
		return Arrays.asList(parts).subList(0, parts.length - 1).contains(section);
	}

	/**
	 * Builds the element of a section that both formats share, or returns null when the section is
	 * left to the format rules.
	 */
	public ModelElement createBuiltinObject() throws ModelParseException {
		if (inStateflow()) {
			return createStateflowObject();
		}
		switch (source) {
		case "Model":
		case "Library":
			return new DiffRoot(this);
		case "Subsystem":
			// Only a top-level Subsystem is a root; a nested one is left to the format rules.
			return parts.length == 1 ? new DiffRoot(this) : null;
		case "System":
			return new SystemElement(this);
		case "Block":
			return Block.create(this);
		case "Line":
			return new ContainerElement(this);
		case "Branch":
			return new TransitionSpec(this);
		case "Annotation":
			return new Annotation(this);
		case "Port":
			return within("Block") ? new Annotation3(this) : null;
		case "Mask":
			return createMaskNode();
		case "MaskParameter":
			if (within("MaskDefaults")) {
				// The defaults cases write into the context, so it must be set. A later section of
				// the same kind replaces the earlier one.
				context.maskParameterDefaults = new MaskDefaultParameter(this);
				return context.maskParameterDefaults;
			}
			return createMaskParameterNode();
		case "TypeOptions":
			return createTypeOptionsNode();
		case "MaskParameterDefaults":
			context.maskParameterDefaults = new MaskDefaultParameter(this);
			return context.maskParameterDefaults;
		case "BlockDefaults":
			context.blockDefaults = new BlockDefaults(this);
			return context.blockDefaults;
		case "AnnotationDefaults":
			context.annotationDefaults = new BlockDefaults(this);
			return context.annotationDefaults;
		case "LineDefaults":
			context.containerDefaults = new BlockDefaults(this);
			return context.containerDefaults;
		case "SystemDefaults":
			context.systemDefaults = new BlockDefaults(this);
			return context.systemDefaults;
		case "MaskDefaults":
			context.maskDefaults = new BlockDefaults(this);
			return context.maskDefaults;
		case "BlockParameterDefaults":
			context.blockTypeDefaults = new ParameterDefaults(this);
			return context.blockTypeDefaults;
		case "GraphicalInterface":
			context.library = new BlockLibrary(this);
			return context.library;
		case "Array":
			return new ElementArray(this);
		case "Stateflow":
			return new ChartRegistry(this);
		default:
			return null;
		}
	}

	private ModelElement createStateflowObject() throws ModelParseException {
		switch (source) {
		case "machine":
			return new MachineState(this);
		case "chart":
			return new ChartState(this);
		case "state":
			return AbstractState.create(this);
		case "transition":
			// A transition that crosses a subchart border is a super transition drawn as parts.
			if ("SUPER".equals(getText("type"))) {
				return new GroupElement(this);
			}
			// A missing type, or any type other than SUPER and SUB, gives a plain ChartNode.
			return "SUB".equals(getText("type")) ? new SubTransitionNode(this) : new ChartNode(this);
		case "junction":
			return JunctionNode.create(this);
		case "port":
			return new PortState(this, PortKind.forType(getText("type")));
		case "data":
			return new Data(this);
		case "event":
			return new Event(this);
		case "message":
			return new Message2(this);
		case "instance":
			return new MachineRef(this);
		default:
			return null;
		}
	}

	/**
	 * Format subclasses can override these to build their own mask elements.
	 */
	public ModelElement createMaskNode() {
		return new MaskElement(this);
	}

	public ModelElement createMaskParameterNode() {
		return new MaskParameter(this);
	}

	public ModelElement createTypeOptionsNode() {
		return new MaskKeySet(this);
	}
}
