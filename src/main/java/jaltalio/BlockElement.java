package jaltalio;

/**
 * A block as the merge actions see it: an element whose name can be changed, with the element
 * that carries the block's name on the enclosing block's port.
 */
public abstract class BlockElement extends ArrayNodeFactory {

	protected BlockElement(ModelSource md) {
		super(md);
	}

	/** The attribute that holds the block's name. */
	public Attribute getMask() {
		// Returns the same attribute as getNameAttribute.
		return getNameAttribute();
	}

	/** The port of the enclosing block that shows this block's name, or null. */
	public abstract Annotation3 getReferencedBlock();
}
