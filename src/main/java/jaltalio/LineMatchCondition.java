package jaltalio;

import java.util.Objects;

/**
 * Similarity of two lines of the systems a {@link ModelDiffer} compares: half for an equal name,
 * a quarter each for matched source and destination blocks.
 */
public class LineMatchCondition implements SimilarityMeasure {
	private final ModelDiffer context;

	public LineMatchCondition(ModelDiffer context) {
		this.context = context;
	}

	@Override
	public float compare(ModelElement element1, ModelElement element2) {
		ContainerElement line1 = (ContainerElement) element1;
		ContainerElement line2 = (ContainerElement) element2;
		// Two unnamed lines count as equally named, since both names are null.
		float score = Objects.equals(textOf(line1.getNameAttribute()), textOf(line2.getNameAttribute())) ? 0.5f : 0f;
		// A line without a source block gets no quarter, even when the other has none either.
		if (line1.getBlock() != null && context.hook.sameBlock(line1.getBlock(), line2.getBlock())) {
			score += 0.25f;
		}
		if (line1.getPeerBlock() != null && context.hook.sameBlock(line1.getPeerBlock(), line2.getPeerBlock())) {
			score += 0.25f;
		}
		// One of 0, 0.25, 0.5, 0.75 or 1; e.g. equal names and matching source blocks give 0.75.
		return score;
	}

	private static String textOf(Attribute attribute) {
		return attribute == null || attribute.getValue() == null ? null : attribute.getValue().getText();
	}
}
