package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The root element of a loaded model (or library): its model-level attributes, its root system,
 * the other top-level sections and, once workspaces are compared, the workspace elements. It is
 * the root of every comparison of whole models.
 */
public class DiffRoot extends ModelNode2 {
	/** The top-level children in file order. */
	final List<ModelElement> children = new ArrayList<ModelElement>();
	/** The element owning this model, such as the block referring to it; null for a model file. */
	ModelElement owner;

	/** The root system, or null until it is added; {@link #root} and {@link #charts} are the same. */
	public SystemElement system;
	/**
	 * addChild sets both of these to the same element as system.
	 */
	public SystemElement root;
	public SystemElement charts;
	/** The base workspace variables, once added. */
	public AttributeHolder systemElements;
	/** The model workspace variables, once added. */
	public AttributeHolder workspaceElements;

	private final String section;
	/** The defaults and the library interface read with the model. */
	private final ModelContext context;
	/** The base name of the file the model was loaded from; null until the model is named. */
	String fileName;

	/**
	 * Builds the root from a parsed "Model", "Library" or "Subsystem" section and adds its
	 * child elements.
	 */
	public DiffRoot(ModelSource md) {
		// The section and the context are read before parse, and the loop then reads the elements
		// that parse leaves in md.elements.
		super(md);
		this.section = md.getSection();
		this.context = md.getContext();
		md.parse();
		for (ModelElement element : md.elements) {
			addChild(element);
		}
	}

	/**
	 * Adds a top-level element and makes this root its parent. The root system and the workspace
	 * elements are also kept in their fields.
	 */
	public void addChild(ModelElement child) {
		children.add(child);
		child.setParentSilently(this);
		// Only the first system child becomes the root system; later ones are kept as plain
		// children.
		if (child instanceof SystemElement && system == null) {
			system = (SystemElement) child;
			root = system;
			charts = system;
		} else if (child instanceof BaseWorkspaceElement) {
			systemElements = (AttributeHolder) child;
		} else if (child instanceof ModelWorkspaceElement) {
			workspaceElements = (AttributeHolder) child;
		}
	}

	@Override
	public Collection getChildren() {
		// This is a read-only view. Add children only through addChild, which keeps the parent and
		// the fields in step.
		return Collections.unmodifiableList(children);
	}

	/**
	 * The children and then the Stateflow machine of the model, which the comparison tree shows
	 * among the top-level items although it belongs to the Stateflow tree of the document.
	 */
	@Override
	public Collection<ModelElement> getTraversableChildren() {
		// Works on a copy, so adding the machine leaves the children unchanged. With no document
		// or no machine, only the children are returned.
		List<ModelElement> all = new ArrayList<ModelElement>(children);
		ChartRegistry registry = getModelDocument() == null ? null : getModelDocument().getChartRegistry();
		if (registry != null && registry.getMachine() != null) {
			all.add(registry.getMachine());
		}
		return all;
	}

	/**
	 * "Model", "Library" or, for a subsystem file, "Subsystem".
	 */
	@Override
	public String getSection() {
		return section;
	}

	@Override
	public String getTypeName() {
		// The type name is the section, so a library root reports "Library".
		return section;
	}

	public ModelContext getContext() {
		return context;
	}

	/**
	 * The library interface of the model, or null.
	 */
	public BlockLibrary getLibrary() {
		return context == null ? null : context.library;
	}

	/**
	 * The block parameter defaults of the model, or null. An .slx package without its own takes
	 * the built-in defaults, which are then no child of the root.
	 */
	public ParameterDefaults getSummary() {
		return context == null ? null : context.blockTypeDefaults;
	}

	/**
	 * Tells whether the file held a model that can be compared: one with a root system.
	 */
	public boolean isCompatible() {
		// Only a system child sets system, so a root read from other sections alone is not
		// comparable.
		return system != null;
	}

	/**
	 * The name MATLAB knows the model by: the base name of the file loaded, a working copy of the
	 * user's file where the comparison needs one. The Name attribute keeps the user's file's name.
	 */
	@Override
	public String getName() {
		// The file name wins once it is set; until then the inherited name is used.
		return fileName != null ? fileName : super.getName();
	}

	/**
	 * The name of the model, which its root system also carries.
	 */
	public String getRootName() {
		return getName();
	}

	/**
	 * The attribute that names the model.
	 */
	public Attribute getModelProperty() {
		return getAttribute("Name");
	}

	/**
	 * The Simulink version the model was saved with, or null.
	 */
	public Attribute getVersionAttribute() {
		return getAttribute("Version");
	}
}
