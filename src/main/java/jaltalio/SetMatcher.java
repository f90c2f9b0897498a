package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches the elements of two collections that no match covers yet: every pair rated at least
 * the threshold is a candidate, and candidates are taken in descending rating as long as both
 * elements are free. The pairs taken are recorded in the hook.
 */
public class SetMatcher {
	private final List<ModelElement> lefts = new ArrayList<ModelElement>();
	private final List<ModelElement> rights = new ArrayList<ModelElement>();
	private final DiffHook hook;
	private final List<Association> matches = new ArrayList<Association>();

	public SetMatcher(Collection lefts, Collection rights, DiffHook hook) {
		this.hook = hook;
		for (Object left : lefts) {
			// Elements the hook already marks as checked are left out, so earlier matches are not
			// redone.
			if (!hook.isChecked((ModelElement) left, DiffContext.LEFT)) {
				this.lefts.add((ModelElement) left);
			}
		}
		for (Object right : rights) {
			if (!hook.isChecked((ModelElement) right, DiffContext.RIGHT)) {
				this.rights.add((ModelElement) right);
			}
		}
	}

	public void match(SimilarityMeasure measure, float threshold, ProgressMonitor monitor) {
		List<Association> candidates = new ArrayList<Association>();
		for (ModelElement left : lefts) {
			// Cancelling is checked once per left element, before all the right elements are rated
			// against it.
			monitor.checkCanceled();
			for (ModelElement right : rights) {
				float score = measure.compare(left, right);
				// The threshold is inclusive: a pair rated exactly at it is a candidate.
				if (score >= threshold) {
					candidates.add(new Association(left, right, score));
				}
			}
		}
		// Collections.sort is stable, so equal ratings keep their found order: earlier left
		// elements first, then earlier right ones.
		Collections.sort(candidates, Comparator.comparing(Association::getScore).reversed());
		// Keys are compared by identity, not equals, so distinct elements that are equal are each
		// taken on their own.
		Map<ModelElement, Boolean> taken = new IdentityHashMap<ModelElement, Boolean>();
		for (Association candidate : candidates) {
			// Taken greedily: with A–X 0.9, A–Y 0.8 and B–X 0.7, only A–X is taken and B stays
			// unmatched.
			if (!taken.containsKey(candidate.getLeft()) && !taken.containsKey(candidate.getRight())) {
				taken.put(candidate.getLeft(), Boolean.TRUE);
				taken.put(candidate.getRight(), Boolean.TRUE);
				candidate.apply(hook);
				// Matches add up over repeated calls to match.
				matches.add(candidate);
			}
		}
	}

	public List<Association> getMatches() {
		return matches;
	}
}
