package jaltalio;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Matches two whole model documents: their roots, the top-level sections of the roots by type
 * and name (and the sections they hold), the root systems with a {@link ModelDiffer} and the Stateflow content with a
 * {@link ChartDiffer}. The matches are recorded in the hook.
 */
public class ModelMatcher {
	private final ModelDocument left;
	private final ModelDocument right;
	private final DiffHook hook;

	/**
	 * @param policy how overridden parameters are treated; matching does not depend on it
	 */
	public ModelMatcher(ModelDocument left, ModelDocument right, DiffHook hook, OverridePolicy policy) {
		this.left = left;
		this.right = right;
		this.hook = hook;
	}

	public MatchResult match(ProgressMonitor monitor) {
		// The insertion order is kept: roots, root systems, sections, then Stateflow. A duplicate
		// association is added once.
		Set matches = new LinkedHashSet();
		DiffRoot root1 = left.getDiffRoot();
		DiffRoot root2 = right.getDiffRoot();
		// The roots are always matched, with score 1, whatever their content.
		Association roots = new Association(root1, root2, 1f);
		roots.apply(hook);
		matches.add(roots);
		// The root systems are diffed only when both roots have one.
		if (root1.system != null && root2.system != null) {
			matches.addAll(new ModelDiffer(root1.system, root2.system, hook).diff(monitor).getAssociations());
		}
		matchSections(root1.getChildren(), root2.getChildren(), matches);

		ModelNode node1 = left.getModelNode();
		ModelNode node2 = right.getModelNode();
		// Stateflow content is matched only when both documents have a model node.
		if (node1 != null && node2 != null) {
			ChartDiffer differ = new ChartDiffer(node1.element, node2.element, hook);
			addMatch(matches, differ.diffNodes(node1, node2, monitor));
			addMatch(matches, differ.diffElements(node1.element, node2.element, monitor));
		}
		monitor.done();
		return new MatchResult(matches);
	}

	/** Matches sections by type and name, and then the sections inside each matched pair. */
	private void matchSections(Collection lefts, Collection rights, Set matches) {
		// Only the children of matched pairs are matched further; the children of an unmatched
		// section get no match. The recursion goes as deep as the sections nest.
		for (Association association : AbstractDiffer.matchByName(lefts, rights, hook).asList()) {
			matches.add(association);
			matchSections(association.getLeft().getChildren(), association.getRight().getChildren(), matches);
		}
	}

	/**
	 * A differ may return null when it finds no match; a null is not added.
	 */
	private static void addMatch(Set matches, Association association) {
		if (association != null) {
			matches.add(association);
		}
	}
}
