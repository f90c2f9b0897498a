package jaltalio;

/**
 * Visits the elements of a model document; see {@link ModelDocument#apply}.
 */
public interface ModelVisitor {

	/** Called for every element in a first pass, parents before their children. */
	boolean onModelObject(ModelElement node);

	/**
	 * Called for every element in a second pass, after the first pass has seen all elements;
	 * parents before their children.
	 */
	boolean onLinkObject(ModelElement node);
}
