package jaltalio;

import java.util.Objects;

/**
 * Similarity of two blocks of the systems a {@link ModelDiffer} compares: blocks whose type
 * details do not match, or that a match already covers, rate 0; otherwise the name, the
 * properties and the neighbours connected on either side are rated and blended.
 */
public class BlockSimilarity extends StructuralComparator implements SimilarityMeasure {
	final ModelDiffer context;

	public BlockSimilarity(ModelDiffer context) {
		this.context = context;
	}

	@Override
	public float compare(ModelElement element1, ModelElement element2) {
		Block b1 = (Block) element1;
		Block b2 = (Block) element2;
		// Blocks already matched rate 0, so no block is paired twice.
		if (!matchesDetails(b1, b2) || context.hook.isChecked(b1, DiffContext.LEFT) || context.hook.isChecked(b2, DiffContext.RIGHT)) {
			return 0f;
		}
		// Equal names, both null included, rate 1 without calling stringSimilarity.
		float name = Objects.equals(b1.getName(), b2.getName()) ? 1f : SimilarityUtils.stringSimilarity(b1.getName(), b2.getName());
		float properties = compareProperties(b1, b2);
		float inputs = SimilarityUtils.nameSimilarity(SimilarityUtils.getConnectedVisible(b1, LineDirection.IN),
				SimilarityUtils.getConnectedVisible(b2, LineDirection.IN));
		float outputs = SimilarityUtils.nameSimilarity(SimilarityUtils.getConnectedVisible(b1, LineDirection.OUT),
				SimilarityUtils.getConnectedVisible(b2, LineDirection.OUT));
		// Properties weigh half and each side's neighbours a quarter. Example: properties 1,
		// inputs 0.5, outputs 0 give 0.625, blended with the name score.
		return SimilarityUtils.blendScore(name, 0.5f * properties + 0.25f * inputs + 0.25f * outputs);
	}

	/**
	 * Tells whether two parent blocks are matched; two missing parents count as the same.
	 */
	protected boolean sameParent(Block parent1, Block parent2) {
		return context.hook.sameBlock(parent1, parent2);
	}

	/**
	 * Tells whether two parameter values are equal, attributes compared by their value text.
	 */
	protected boolean sameParamValue(Object param1, Object param2) {
		// Only two attributes are compared by value text; any other pair uses Objects.equals.
		if (param1 instanceof Attribute && param2 instanceof Attribute) {
			return matchAttributes((Attribute) param1, (Attribute) param2);
		}
		return Objects.equals(param1, param2);
	}
}
