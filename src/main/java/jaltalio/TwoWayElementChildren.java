package jaltalio;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds the child diff elements of a diff element in a two-way comparison: one for each target
 * child with its contributor counterpart, then one for each remaining contributor child. As for
 * the roots of a two-way comparison, the target child also stands as the base.
 */
public class TwoWayElementChildren {
	private final ModelDiffTask task;
	private final DiffElement node;

	public TwoWayElementChildren(ModelDiffTask task, DiffElement node) {
		this.task = task;
		this.node = node;
	}

	public List<DiffElement> collect(ProgressMonitor monitor) {
		List<DiffElement> result = new ArrayList<DiffElement>();
		Set<Object> contribs = ThreeWayElementChildren.childrenOf(node.getRight());
		for (Object o : ThreeWayElementChildren.childrenOf(node.getLeft())) {
			monitor.checkCanceled();
			ModelElement target = (ModelElement) o;
			ModelElement contrib = ThreeWayElementChildren.take(contribs,
					ThreeWayElementChildren.counterpart(task.targetContribMap, target));
			result.add(new DiffElement(target, target, contrib));
		}
		for (Object contrib : contribs) {
			result.add(new DiffElement(null, null, (ModelElement) contrib));
		}
		return result;
	}
}
