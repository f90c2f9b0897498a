package jaltalio;

import java.util.Map;

/**
 * A part of a Stateflow super transition, drawn in one of the diagrams the super transition
 * passes through. Its "subLink" group gives the id of the super transition.
 */
public class SubTransitionNode extends ChartNode {
	private GroupElement superTransition;

	public SubTransitionNode(ModelSource src) {
		super(src);
	}

	/** Also links the sub-transition to its super transition. */
	@Override
	public void initialize(ModelNode parent, ChartState chart, ChartContext ctx, Map<String, GroupedElement> idMap) {
		// The superclass runs first and the sub-transition is linked afterwards.
		super.initialize(parent, chart, ctx, idMap);
		StructuredAttribute link = getStructured("subLink");
		Attribute id = link == null ? null : link.getAttribute("parent");
		// The "parent" value of "subLink" is looked up as an id among the chart's elements.
		GroupedElement target = id == null ? null : idMap.get(id.getValue().getText());
		// A missing group, a missing id, or an id of something other than a GroupElement leaves
		// the sub-transition unlinked, with no error.
		if (target instanceof GroupElement) {
			superTransition = (GroupElement) target;
			superTransition.addSubTransition(this);
		}
	}

	public boolean hasNoSuperTransition() {
		return superTransition == null;
	}

	/** The super transition, or null when the model names none. */
	public GroupElement getSuperTransition() {
		return superTransition;
	}
}
