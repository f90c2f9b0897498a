package jaltalio;

/**
 * A MATLAB workspace shown as one element of a compared model: each variable is one attribute,
 * named after the variable and holding its value, so workspaces compare like any element's
 * attributes.
 */
public abstract class WorkspaceElement extends ModelNode2 implements AttributeHolder {

	/** The variables; the same table the element reports as its properties. */
	protected final AttributeTable attributes;

	protected WorkspaceElement(AttributeTable attributes, int contentsIndex) {
		super(attributes, contentsIndex);
		this.attributes = attributes;
	}

	/**
	 * Makes the workspace part of the given model document.
	 */
	public void attach(ModelDocument document) {
		setForest(document);
	}

	/**
	 * A workspace has no Name attribute; it is named by its label.
	 */
	@Override
	public String getName() {
		return getLabel();
	}

	@Override
	public String getSection() {
		return getTypeName();
	}

	@Override
	public abstract String getLabel();
}
