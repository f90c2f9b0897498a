package jaltalio;

/**
 * Rates how similar two model elements are, from 0 (unrelated) to 1 (the same).
 */
public interface SimilarityMeasure {

	/**
	 * Higher values mean more alike, so scores of different pairs can be ranked.
	 */
	float compare(ModelElement element1, ModelElement element2);
}
