package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * A Stateflow super transition: one transition that crosses the border of a subchart and is drawn
 * as sub-transitions, one in each diagram it passes through.
 */
public class GroupElement extends ChartNode {
	private final List<SubTransitionNode> subTransitions = new ArrayList<>();

	public GroupElement(ModelSource src) {
		super(src);
	}

	void addSubTransition(SubTransitionNode sub) {
		subTransitions.add(sub);
	}

	/** Whether the super transition is drawn as a whole, having no sub-transitions. */
	@Override
	public boolean isStandalone() {
		return subTransitions.isEmpty();
	}

	/**
	 * The transition drawn for this one where it starts: the sub-transition that leaves the same
	 * object (or else the first one), or this transition when it has no sub-transitions.
	 */
	public ChartNode getInnerNode() {
		for (SubTransitionNode sub : subTransitions) {
			// This is an identity check: the sub-transition must leave the very same source
			// object.
			if (sub.getSource() == getSource()) {
				return sub;
			}
		}
		// If no sub-transition leaves the source, the first one is used, or this transition when
		// there are none.
		return subTransitions.isEmpty() ? this : subTransitions.get(0);
	}
}
