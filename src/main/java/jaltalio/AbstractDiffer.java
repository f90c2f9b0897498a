package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Base of the differs that match the elements of two model parts. Every match is recorded in the
 * differ's {@link DiffHook}, so elements already matched are skipped by later passes.
 */
public abstract class AbstractDiffer {
	/** Holds the matches of this comparison. */
	protected final DiffHook hook;

	protected AbstractDiffer(DiffHook hook) {
		this.hook = hook;
	}

	/**
	 * Matches the elements of the two parts and returns the associations found.
	 */
	public abstract AssociationSet diff(ProgressMonitor monitor);

	/**
	 * Runs the comparison for the matches it records in the hook.
	 */
	public void run(ProgressMonitor monitor) {
		// The returned associations are dropped, because callers read the results from the hook.
		diff(monitor);
	}

	/**
	 * Associates two elements known to correspond and records the pair; null if either is
	 * missing.
	 */
	protected Association diffPair(ModelElement left, ModelElement right, ProgressMonitor monitor) {
		// Checked before the null test, so cancellation is noticed even when one side of the pair
		// is missing.
		monitor.checkCanceled();
		if (left == null || right == null) {
			return null;
		}
		Association association = new Association(left, right, 1f);
		association.apply(hook);
		return association;
	}

	/**
	 * Tells whether pairs are taken from the matches the hook already holds: the case while the
	 * hook is inactive, when the pairs were derived through a common base.
	 */
	protected boolean usesPairing() {
		return !hook.isActive();
	}

	/**
	 * Matches the still unmatched children of every associated pair by type and name, and
	 * returns the new associations.
	 */
	protected AssociationSet refineAssociations(AssociationSet associations, ProgressMonitor monitor) {
		AssociationSet result = new AssociationSet();
		for (Association association : associations.asList()) {
			monitor.checkCanceled();
			result.addAll(matchByName(association.getLeft().getChildren(), association.getRight().getChildren(), hook));
		}
		return result;
	}

	/**
	 * Pairs the elements of both collections that no match covers yet and that agree in type
	 * and name (or both have none), records the pairs in the hook and returns them. A line
	 * without a signal name is left out: it is the same line only by its ends, which
	 * {@link ModelDiffer} matches.
	 */
	static AssociationSet matchByName(Collection lefts, Collection rights, DiffHook hook) {
		AssociationSet result = new AssociationSet();
		// Only right elements unmatched at the start are candidates. Each one taken is removed, so
		// no right element joins two pairs.
		List<ModelElement> candidates = new ArrayList<ModelElement>();
		for (Object right : rights) {
			if (!hook.isChecked((ModelElement) right, DiffContext.RIGHT)) {
				candidates.add((ModelElement) right);
			}
		}
		for (Object o : lefts) {
			ModelElement left = (ModelElement) o;
			if (hook.isChecked(left, DiffContext.LEFT)) {
				continue;
			}
			String name = nameOf(left);
			if (left instanceof LineNode && name.isEmpty()) {
				continue;
			}
			for (ModelElement right : candidates) {
				// Objects.equals lets two elements that both lack a name (null) match. The first
				// candidate in order wins.
				if (Objects.equals(left.getTypeName(), right.getTypeName()) && Objects.equals(name, nameOf(right))) {
					Association association = new Association(left, right, 1f);
					association.apply(hook);
					result.add(association);
					// Removing inside the loop is fine because the loop breaks at once.
					candidates.remove(right);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The element's name, or null for an element without one.
	 */
	static String nameOf(ModelElement element) {
		try {
			return element.getName();
		} catch (UnsupportedOperationException e) {
			return null;
		}
	}
}
