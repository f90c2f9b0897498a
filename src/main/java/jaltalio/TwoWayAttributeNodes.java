package jaltalio;

/**
 * Builds the child changes of a compared node in a two-way comparison. The base of a two-way
 * node is its target element, so the alignment of {@link ThreeWayAttributeNodes} gives each
 * target child as its own base.
 */
public class TwoWayAttributeNodes extends ThreeWayAttributeNodes {

	public TwoWayAttributeNodes(ModelDiffTask task, ThreeWayDiff node) {
		super(task, node);
	}
}
