package jaltalio;

/**
 * Stores the match found for each element of a pairwise comparison: the matched pair is kept per
 * element and side, and an element that has one counts as checked, so later matching passes skip
 * it. Subclasses keep the pairs in the merge session; each overrides one name of every accessor
 * pair ({@code getValue}/{@code getDiffNode}, {@code setValue}/{@code setDiffNode},
 * {@code isChecked}/{@code hasDiffFlag}, {@code reset}/{@code resetDiff}), the other name
 * delegates to it.
 * <p>
 * While the hook is inactive, matches already stored are kept: a pair is only stored for
 * elements that have none yet.
 */
public abstract class DiffHook {
	private boolean active = true;

	/**
	 * A subclass that overrides neither name of a pair leaves the two calling each other until the
	 * stack overflows.
	 */
	public AttributeValue getValue(ModelElement element, DiffContext side) {
		return getDiffNode(element, side);
	}

	public AttributeValue getDiffNode(ModelElement element, DiffContext side) {
		return getValue(element, side);
	}

	public void setValue(ModelElement element, AttributeValue value, DiffContext side) {
		setDiffNode(element, value, side);
	}

	public void setDiffNode(ModelElement element, AttributeValue value, DiffContext side) {
		setValue(element, value, side);
	}

	public boolean isChecked(ModelElement element, DiffContext side) {
		return hasDiffFlag(element, side);
	}

	public boolean hasDiffFlag(ModelElement element, DiffContext side) {
		return isChecked(element, side);
	}

	public void reset(ModelElement element, DiffContext side) {
		resetDiff(element, side);
	}

	public void resetDiff(ModelElement element, DiffContext side) {
		reset(element, side);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Tells whether the left element is matched to the right element through this hook. Two
	 * missing elements count as matched.
	 */
	public boolean same(ModelElement left, ModelElement right) {
		if (left == null || right == null) {
			// Both null gives true; exactly one null gives false.
			return left == right;
		}
		AttributeValue value = getValue(left, DiffContext.LEFT);
		// Matched means both elements hold the very same pair object, compared by identity, not
		// equality.
		return value != null && value == getValue(right, DiffContext.RIGHT);
	}

	public boolean sameBlock(Block left, Block right) {
		return same(left, right);
	}

	public boolean sameComponent(Component2 left, Component2 right) {
		return same(left, right);
	}
}
