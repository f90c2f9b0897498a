package jaltalio;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The matches of one element in the merge session. The target value is the element's pair across
 * the base and target models; the contributor value is its pair towards the contributor (or, for
 * a contributor element, towards the target); the right value is a contributor element's pair
 * with the base. An element counts as checked on a side once it has a pair there. The mapping
 * also holds the diff nodes the element takes part in.
 */
public class DataMapping {
	/**
	 * Keeps registration order, so getThreeWayDiff returns the first node added, and a node added
	 * twice is kept once.
	 */
	private final Set<ThreeWayDiff> nodes = new LinkedHashSet<ThreeWayDiff>();
	private AttributeValue targetValue;
	private AttributeValue contributorValue;
	private AttributeValue rightValue;

	public DataMapping() {
	}

	/**
	 * The right value stays null until setRightValue.
	 */
	public DataMapping(AttributeValue targetValue, AttributeValue contributorValue) {
		this.targetValue = targetValue;
		this.contributorValue = contributorValue;
	}

	public AttributeValue getTargetValue() {
		return targetValue;
	}

	public AttributeValue getContributorValue() {
		return contributorValue;
	}

	// pair with the other side of the base-target comparison

	public AttributeValue getPair() {
		// Same field as getTargetValue, so setPair and clear change what getTargetValue returns.
		return targetValue;
	}

	public void setPair(AttributeValue value) {
		targetValue = value;
	}

	/**
	 * Flagged means a pair exists on the base-target side.
	 */
	public boolean isFlagged() {
		return targetValue != null;
	}

	public void clear() {
		targetValue = null;
	}

	// left slot: pair towards the contributor

	public AttributeValue getLeftValue() {
		// Same field as getContributorValue, so setLeftValue and resetLeft change it too.
		return contributorValue;
	}

	public void setLeftValue(AttributeValue value) {
		contributorValue = value;
	}

	public boolean isLeftChecked() {
		return contributorValue != null;
	}

	public void resetLeft() {
		contributorValue = null;
	}

	// right slot: a contributor element's pair with the base

	public AttributeValue getRightValue() {
		return rightValue;
	}

	public void setRightValue(AttributeValue value) {
		rightValue = value;
	}

	public boolean isRightChecked() {
		return rightValue != null;
	}

	public void resetRight() {
		rightValue = null;
	}

	/**
	 * The diff nodes registered for the element.
	 */
	public Set<ThreeWayDiff> getNodes() {
		// This is the live set, not a copy, so changes made through it go into the mapping.
		return nodes;
	}

	/**
	 * The first diff node registered for the element, or null.
	 */
	public ThreeWayDiff getThreeWayDiff() {
		return nodes.isEmpty() ? null : nodes.iterator().next();
	}

	/**
	 * The first change set registered for the element, or null.
	 */
	public ChangeSet getMatchedNode() {
		// The first ChangeSet in registration order; other node kinds are skipped.
		for (ThreeWayDiff node : nodes) {
			if (node instanceof ChangeSet) {
				return (ChangeSet) node;
			}
		}
		return null;
	}
}
