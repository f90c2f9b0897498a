package jaltalio;

import java.util.Collection;
import java.util.Set;

/**
 * Base of the three-way matching passes. The base model has been matched to the target and to
 * the contributor; a pass derives the target-contributor pairs through the common base elements
 * and then compares the contents of the derived pairs, so elements without a base counterpart
 * get matched too.
 */
public abstract class DiffBase {
	/** Matches from base (left) to target (right). */
	protected final DiffHook baseTargetHook;
	/** Matches from base (left) to contributor (right). */
	protected final DiffHook baseContribHook;
	/** Matches from target (left) to contributor (right), which this pass fills. */
	protected final DiffHook diffState;

	protected DiffBase(DiffHook baseTargetHook, DiffHook baseContribHook, DiffHook targetContribHook) {
		this.baseTargetHook = baseTargetHook;
		this.baseContribHook = baseContribHook;
		this.diffState = targetContribHook;
	}

	/**
	 * Derives and records the target-contributor pairs.
	 */
	public abstract void applyDiffs();

	/**
	 * Pairs the two roots, then walks the base tree: each base element matched on both sides
	 * yields the pair of its target and contributor counterparts, which is recorded in
	 * {@link #diffState} and added to the given set.
	 */
	protected void collectPairs(ModelElement ours, ModelElement base, ModelElement theirs, Set pairs) {
		// The roots are paired even if the base has none.
		if (ours != null && theirs != null) {
			AttributeValue roots = new AttributeValue(ours, theirs);
			roots.attach(diffState);
			pairs.add(roots);
		}
		if (base != null) {
			// Flags both sides before any pair is made.
			markChanged(base, baseTargetHook);
			markChanged(base, baseContribHook);
			collectBasePairs(base, pairs);
		}
	}

	/**
	 * Marks the counterpart of the base element (through the hook) as changed when it differs from
	 * the base element: in an attribute, or in a child that was added, deleted or changed. Returns
	 * whether the counterpart is missing or changed.
	 */
	private static boolean markChanged(ModelElement base, DiffHook hook) {
		// A base element with no counterpart counts as a change for its parent.
		ModelElement element = counterpart(hook, base);
		if (element == null) {
			return true;
		}
		boolean changed = !ParameterUtils.sameParameters(base, element);
		int kept = 0;
		for (Object child : base.getChildren()) {
			// |= evaluates the right side every time, so every descendant is visited and flagged
			// even once changed is true.
			changed |= markChanged((ModelElement) child, hook);
			kept += counterpart(hook, (ModelElement) child) == null ? 0 : 1;
		}
		// A counterpart with more or fewer children than the base children kept was given or lost
		// one. For example, 3 base children with 2 kept, against 4 children, counts as changed.
		changed |= element.getChildren().size() != kept;
		((ElementBase) element).setChanged(changed);
		return changed;
	}

	private void collectBasePairs(ModelElement base, Set pairs) {
		ModelElement target = counterpart(baseTargetHook, base);
		ModelElement contributor = counterpart(baseContribHook, base);
		// Pairs are made only where both sides kept the base element; children are walked
		// regardless.
		if (target != null && contributor != null) {
			AttributeValue pair = new AttributeValue(target, contributor);
			pair.attach(diffState);
			pairs.add(pair);
		}
		for (Object child : base.getChildren()) {
			collectBasePairs((ModelElement) child, pairs);
		}
	}

	private static ModelElement counterpart(DiffHook hook, ModelElement base) {
		// In both base hooks the base is the left side, so its match is looked up on LEFT and the
		// partner is the second of the pair.
		AttributeValue value = hook.getValue(base, DiffContext.LEFT);
		return value == null ? null : value.getSecond();
	}

	/**
	 * Matches the still unmatched contents of two grouped elements by type and name.
	 */
	protected void diffNested(Collection content1, Collection content2, DiffHook hook, ProgressMonitor monitor) {
		// The monitor is consulted before matching starts.
		monitor.checkCanceled();
		AbstractDiffer.matchByName(content1, content2, hook);
	}
}
