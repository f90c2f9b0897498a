package jaltalio;

/**
 * Decides whether two model elements are the same element in two versions of a model.
 */
public interface Equivalence {

	/**
	 * Called with one element from each of the two model versions.
	 */
	boolean isEquivalent(ModelElement element1, ModelElement element2);

	/**
	 * The least similarity at which equivalent elements are matched.
	 */
	float getThreshold();
}
