package jaltalio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * An element of a loaded model: a node of the Simulink or Stateflow tree with its attributes, its
 * parent and children, and the document it belongs to.
 */
public interface ModelElement {

	ModelElement getParent();

	void setParent(ModelElement parent);

	/** Sets the parent without warning about an existing one. */
	void setParentSilently(ModelElement parent);

	/** The attributes written for this element in the model file. */
	AttributeTable getProperties();

	/** The attribute of this element with the given name, or null. */
	Attribute getAttribute(String name);

	Set getAttributeNames();

	String getName();

	/** The name of the model file section the element was read from. */
	default String getSection() {
		// An element that overrides this also changes getTagName, which reads it.
		return getTypeName();
	}

	/** The type name shown for the element, for example "Block" or "Stateflow.State". */
	String getTypeName();

	ModelDocument getForest();

	void setForest(ModelDocument forest);

	Collection<ChangeListener2> getListeners();

	void addListener(ChangeListener2 listener);

	boolean isSkipped();

	/** The position of the element among the sections of its parent, used as a fallback key. */
	int getAddress();

	/** Sets the defaults that supply the attributes the model file leaves out. */
	void setDefaults(BlockDefaults defaults);

	BlockDefaults getDefaults();

	Charset getCharset();

	/** The children shown below this element in the model tree; a new collection on each call. */
	default Collection<ModelElement> getChildren() {
		// By default the element is a leaf: the list is empty, new on each call and can be changed
		// without touching the element.
		return new ArrayList<>();
	}

	default boolean hasChildren() {
		// The whole children collection is built just to test it.
		return !getChildren().isEmpty();
	}

	/** The children to walk, which may leave out children that belong to another tree. */
	default Collection<ModelElement> getTraversableChildren() {
		return getChildren();
	}

	/** Every element this one holds, including those not shown as children. */
	default Collection<ModelElement> getAllElements() {
		// By default this is the shown children, so an element that holds nothing else needs no
		// override.
		return getChildren();
	}

	default boolean hasContents() {
		return !getAllElements().isEmpty();
	}

	/** Whether the element is built of other elements that are not its children. */
	default boolean isComposite() {
		return false;
	}

	default Collection<ModelElement> getComposedElements() {
		return Collections.emptyList();
	}

	/** Elements outside this element's subtree that it refers to. */
	default Collection<ModelElement> getReferencedElements() {
		return Collections.emptyList();
	}

	/** Whether the element holds other elements of the model tree. */
	default boolean isContainer() {
		// This is the same test as hasContents: true whenever getAllElements is not empty.
		return !getAllElements().isEmpty();
	}

	default AttributeTable getAttributes() {
		return getProperties();
	}

	default AttributeTable getNamespace() {
		return getProperties();
	}

	/** The attribute with the given name, taken from the defaults when the element has none. */
	default Attribute findAttribute(String name) {
		Attribute attribute = getAttribute(name);
		// The element's own attribute wins; the defaults are asked only when it has none and
		// defaults are set, and the result is null when neither has it.
		if (attribute == null && getDefaults() != null) {
			attribute = getDefaults().findAttribute(name);
		}
		return attribute;
	}

	default Attribute getNameAttribute() {
		return getAttribute("Name");
	}

	/** The attribute that names the element. */
	default Attribute getAttribute() {
		return getNameAttribute();
	}

	default String getDisplayName() {
		return getName();
	}

	default String getLabel() {
		return getDisplayName();
	}

	default String getDescription() {
		return getLabel();
	}

	default String getKind() {
		return getTypeName();
	}

	default Object getType() {
		return getTypeName();
	}

	default String getElementType() {
		return getTypeName();
	}

	default String getTagName() {
		return getSection();
	}

	default String getKey() {
		// The address as decimal text, for example 3 gives "3", so elements at the same address
		// under different parents share a key.
		return Integer.toString(getAddress());
	}

	/** The slash-separated path of the element from the model root. */
	default String getPath() {
		return ModelUtils.getPathString(this);
	}

	default ModelDocument getModel() {
		return getForest();
	}

	default ModelDocument getModelDocument() {
		return getForest();
	}

	default void setDocument(ModelDocument document) {
		setForest(document);
	}

	default ModelElement getParentElement() {
		return getParent();
	}

	default ModelElement getParentObject() {
		return getParent();
	}

	/** Attaches this element below the given parent. */
	default void attachTo(ModelElement parent) {
		// This is the same as setParent, so any warning about an existing parent still applies;
		// setParentSilently avoids it.
		setParent(parent);
	}
}
