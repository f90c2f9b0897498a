/*
 * Keeps each element's diff pair and flag in the current MergeSession's context rather than on the
 * element. Every method looks up the element's state there and reads or writes it, ignoring the
 * DiffContext argument.
 */
package jaltalio;

public class ServiceBackedDiffHook extends DiffHook {

	@Override
	public AttributeValue getDiffNode(ModelElement element, DiffContext context) {
		return MergeSession.getInstance().getContext().stateOf(element).getPair();
	}

	@Override
	public void setDiffNode(ModelElement element, AttributeValue value, DiffContext fileIndex) {
		MergeSession.getInstance().getContext().stateOf(element).setPair(value);
	}

	@Override
	public boolean hasDiffFlag(ModelElement element, DiffContext fileIndex) {
		return MergeSession.getInstance().getContext().stateOf(element).isFlagged();
	}

	@Override
	public void resetDiff(ModelElement element, DiffContext fileIndex) {
		MergeSession.getInstance().getContext().stateOf(element).clear();
	}

}
