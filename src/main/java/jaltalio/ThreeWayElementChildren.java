package jaltalio;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the child diff elements of a diff element in a three-way comparison: first one for each
 * base child with its target and contributor counterparts, then one for each remaining target
 * child with its contributor counterpart, then one for each remaining contributor child. The
 * counterparts come from the hooks of the comparison and must be children of the node's elements
 * on that side.
 */
public class ThreeWayElementChildren {
	private final ModelDiffTask task;
	private final DiffElement node;

	public ThreeWayElementChildren(ModelDiffTask task, DiffElement node) {
		this.task = task;
		this.node = node;
	}

	public List<DiffElement> collect(ProgressMonitor monitor) {
		List<DiffElement> result = new ArrayList<DiffElement>();
		// Matched children are removed from these sets, so each is paired at most once.
		Set<Object> targets = childrenOf(node.getLeft());
		Set<Object> contribs = childrenOf(node.getRight());
		for (Object o : childrenOf(node.getBase())) {
			// Cancellation is checked once per base child.
			monitor.checkCanceled();
			ModelElement base = (ModelElement) o;
			// A counterpart that is not among the target children is ignored, leaving this base
			// child without a target.
			ModelElement target = take(targets, counterpart(task.baseTargetMap, base));
			ModelElement contrib = take(contribs, counterpart(task.baseContribMap, base));
			result.add(new DiffElement(target, base, contrib));
		}
		// Iterates over a copy, as the loop removes from the set it reads.
		for (Object o : new ArrayList<Object>(targets)) {
			ModelElement target = (ModelElement) o;
			targets.remove(target);
			result.add(new DiffElement(target, null, take(contribs, counterpart(task.targetContribMap, target))));
		}
		// Contributor children still left here matched neither a base child nor a target child.
		for (Object contrib : contribs) {
			result.add(new DiffElement(null, null, (ModelElement) contrib));
		}
		return result;
	}

	/**
	 * The children of the element in their order; empty for a missing element.
	 */
	static Set<Object> childrenOf(ModelElement element) {
		Set<Object> children = new LinkedHashSet<Object>();
		if (element != null) {
			children.addAll(element.getTraversableChildren());
		}
		return children;
	}

	/**
	 * The element matched to a left-side element through the hook, or null.
	 */
	static ModelElement counterpart(DiffHook hook, ModelElement left) {
		AttributeValue value = hook.getValue(left, DiffContext.LEFT);
		// The match counts only when the hook's pair starts with this very object; an equal but
		// different object gives null.
		return value == null || value.getFirst() != left ? null : value.getSecond();
	}

	/**
	 * Removes the element from the candidates and returns it, or null when it is not one of
	 * them.
	 */
	static ModelElement take(Set<Object> candidates, ModelElement element) {
		// Because the element is removed, asking for it a second time gives null.
		return element != null && candidates.remove(element) ? element : null;
	}
}
