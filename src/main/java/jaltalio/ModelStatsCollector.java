package jaltalio;

/**
 * Counts the elements of a model into {@link ModelStats}.
 */
public class ModelStatsCollector {
	private final ModelStats stats = new ModelStats();

	/** Counts one element. */
	public void count(ModelElement e) {
		// Each element is counted under the first type that matches in this chain.
		if (e instanceof Block) {
			stats.blocks++;
			Attribute type = ModelUtils.getTypeValue((Block) e);
			// Block types starting with "TL_" count as TargetLink blocks.
			if (type != null && type.getValue().getText().startsWith("TL_")) {
				stats.tlBlocks++;
			}
		} else if (e instanceof ContainerElement) {
			stats.lines++;
		} else if (e instanceof Annotation) {
			stats.annotations++;
		} else if (e instanceof SystemElement) {
			int depth = 0;
			// Every SystemElement from this element up to the top counts, the element included;
			// the blocks between them do not.
			for (ModelElement p = e; p != null; p = p.getParent()) {
				if (p instanceof SystemElement) {
					depth++;
				}
			}
			stats.depth = Math.max(stats.depth, depth);
		} else if (e instanceof GroupedElement) {
			stats.sfObjects++;
			// A transition is also counted as a Stateflow object.
			if (e instanceof ChartNode) {
				stats.transitions++;
			}
		}
	}

	public ModelStats getStats() {
		return stats;
	}
}
