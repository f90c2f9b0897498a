package jaltalio;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Matches the blocks of two systems that are equivalent: for each left block in turn, the first
 * free right block the predicate admits and the equivalence accepts. The pairs are recorded in
 * the hook.
 */
public final class BlockMatcher {

	private BlockMatcher() {
	}

	public static AssociationSet match(Set blocks1, Set blocks2, BlockMatchPredicate predicate, Equivalence equivalence,
			DiffHook hook, ProgressMonitor monitor) {
		AssociationSet result = new AssociationSet();
		// A copy, so matched right blocks can be dropped without touching blocks2.
		List<Block> free = new ArrayList<Block>(blocks2);
		for (Object o : blocks1) {
			monitor.checkCanceled();
			Block left = (Block) o;
			for (Block right : free) {
				if (predicate.test(left, right) && equivalence.isEquivalent(left, right)) {
					Association association = new Association(left, right, 1f);
					association.apply(hook);
					result.add(association);
					// Removing and then breaking at once keeps the loop from stepping on after the
					// list changed. Each right block pairs at most once, and earlier left blocks
					// take precedence.
					free.remove(right);
					break;
				}
			}
		}
		return result;
	}
}
