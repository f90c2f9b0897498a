package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the elements built from a model section that holds other sections. The child elements
 * are built when the element is created; subclasses sort them, and the children they do not sort
 * are kept as extra children.
 */
public abstract class ArrayNodeFactory extends ModelNode2 {
	private static final Logger LOG = LoggerFactory.getLogger(ArrayNodeFactory.class);

	/** The name of the section the element was built from. */
	protected final String section;
	/** The defaults used where no more specific defaults apply. */
	protected BlockDefaults fallbackDefaults;
	private List<ModelElement> extraChildren;

	/**
	 * Parses the source in the constructor, so subclass constructors run after parse.
	 */
	protected ArrayNodeFactory(ModelSource md) {
		super(md);
		this.section = md.getSection();
		md.parse();
	}

	/**
	 * Built from an existing attribute table; nothing is parsed.
	 */
	protected ArrayNodeFactory(AttributeTable attributes, int contentsIndex, String section) {
		super(attributes, contentsIndex);
		this.section = section;
	}

	/** The element of an object section that is an item of an array. */
	public static ModelElement create(ModelSource src) throws ModelParseException {
		return new SimulinkObject(src);
	}

	/**
	 * Same as create.
	 */
	public static ModelElement fromNode(ModelSource src) throws ModelParseException {
		return create(src);
	}

	@Override
	public String getSection() {
		return section;
	}

	@Override
	public String getTypeName() {
		return section;
	}

	/** Adds every element built from the child sections. */
	protected void addAll(ModelSource md) {
		for (ModelElement e : md.elements) {
			add(e);
		}
	}

	/** Adds a child element while the tree is built. */
	public void add(ModelElement element) {
		// Subclasses override this to sort children; here every child is kept as an extra child.
		addChild(element);
	}

	public void addChild(ModelElement element) {
		addNode(LOG, element);
		// The parent is set after the child is stored.
		element.setParent(this);
	}

	/** Keeps an element as an extra child. */
	protected void addNode(Logger logger, ModelElement element) {
		// Created on first use, so an element without extra children holds no list.
		if (extraChildren == null) {
			extraChildren = new ArrayList<>(1);
		}
		extraChildren.add(element);
		logger.trace("{} holds {}", section, element.getSection());
	}

	/** Keeps a child of a kind the element does not expect as an extra child, with a warning. */
	protected void reportUnexpectedChild(Logger logger, ModelElement element) {
		// The child is still kept, so the section stays in the tree.
		logger.warn("Unexpected \"{}\" section in \"{}\" section", element.getSection(), section);
		addNode(logger, element);
	}

	public boolean hasExtraChildren() {
		return extraChildren != null && !extraChildren.isEmpty();
	}

	public List<ModelElement> getExtraChildren() {
		// A read-only view: children are added only through addNode.
		return extraChildren == null ? Collections.emptyList() : Collections.unmodifiableList(extraChildren);
	}

	public boolean hasNestedDefaults() {
		// Nested defaults are the extra children.
		return hasExtraChildren();
	}

	public List<ModelElement> getNestedDefaults() {
		return getExtraChildren();
	}

	@Override
	public Collection<ModelElement> getChildren() {
		// A copy, so changes to it do not reach the element.
		return new ArrayList<>(getExtraChildren());
	}

	/** The name, or the section name for a section without a name. */
	@Override
	public String getLabel() {
		// Only the presence of a Name attribute is tested.
		return getAttribute("Name") != null ? getDisplayName() : section;
	}

	@Override
	public void setDefaults(BlockDefaults defaults) {
		super.setDefaults(defaults);
		// Kept as fallback too, after the super class stores them.
		this.fallbackDefaults = defaults;
	}
}
