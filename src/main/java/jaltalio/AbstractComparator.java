package jaltalio;

/**
 * Base of the similarity comparators of Stateflow components: blends weight ratings and rates
 * the structure around two components.
 */
public abstract class AbstractComparator {

	/**
	 * Blends two ratings, giving an exact match on either more weight.
	 */
	protected float blendScore(float score1, float score2) {
		return SimilarityUtils.blendScore(score1, score2);
	}

	/**
	 * Rates the structure of two components by the names of their children.
	 */
	protected float structuralScore(Component2 comp1, Component2 comp2) {
		// Only the children are rated; the components' own names and attributes play no part here.
		return SimilarityUtils.nameSimilarity(comp1.getChildren(), comp2.getChildren());
	}
}
