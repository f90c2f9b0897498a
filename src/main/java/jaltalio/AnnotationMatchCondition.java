package jaltalio;

/**
 * Similarity of two annotations of the systems a {@link ModelDiffer} compares, by their text.
 */
public class AnnotationMatchCondition implements SimilarityMeasure {
	private final ModelDiffer context;

	public AnnotationMatchCondition(ModelDiffer context) {
		this.context = context;
	}

	@Override
	public float compare(ModelElement element1, ModelElement element2) {
		// Either element already checked on its side scores 0, whatever its label.
		if (context.hook.isChecked(element1, DiffContext.LEFT) || context.hook.isChecked(element2, DiffContext.RIGHT)) {
			return 0f;
		}
		// Otherwise the label similarity decides the score.
		return StringSimilarity.similarity(element1.getLabel(), element2.getLabel());
	}
}
