package jaltalio;

/**
 * A section the model reader has no dedicated element for; it keeps its attributes and children.
 */
public class GenericNode extends AnonymousElement {

	/**
	 * Adds no behaviour; everything comes from AnonymousElement.
	 */
	public GenericNode(ModelSource src) {
		super(src);
	}
}
