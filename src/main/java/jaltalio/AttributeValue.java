package jaltalio;

/**
 * A matched pair of elements from two compared models: the first (left, "mine") and the second
 * (right, "theirs") element. Applying the pair to a {@link DiffHook} records it for both
 * elements.
 */
public class AttributeValue {
	/**
	 * Either element may be null; apply skips the side of a missing element.
	 */
	private final ModelElement first;
	private final ModelElement second;

	public AttributeValue(ModelElement first, ModelElement second) {
		this.first = first;
		this.second = second;
	}

	public ModelElement getFirst() {
		return first;
	}

	public ModelElement getFirstElement() {
		return first;
	}

	public ModelElement getMine() {
		return first;
	}

	public ModelElement getSecond() {
		return second;
	}

	public ModelElement getSecondElement() {
		return second;
	}

	public ModelElement getTheirs() {
		return second;
	}

	/**
	 * The element matched to a left-side element: the second element.
	 */
	public ModelElement getElement() {
		return second;
	}

	/**
	 * Records the pair for its first element on the left side and its second element on the right
	 * side. An inactive hook keeps the pairs it already has, so the pair is then stored only when
	 * neither element has one.
	 */
	public void apply(DiffHook hook) {
		// The check runs before any write, so an inactive hook records a pair on both sides or on
		// neither.
		if (!hook.isActive() && ((first != null && hook.isChecked(first, DiffContext.LEFT))
				|| (second != null && hook.isChecked(second, DiffContext.RIGHT)))) {
			return;
		}
		if (first != null) {
			hook.setValue(first, this, DiffContext.LEFT);
		}
		if (second != null) {
			hook.setValue(second, this, DiffContext.RIGHT);
		}
	}

	/**
	 * Same as {@link #apply(DiffHook)}.
	 */
	public void attach(DiffHook hook) {
		apply(hook);
	}

	/**
	 * Same as {@link #apply(DiffHook)}.
	 */
	public void setDiffHook(DiffHook hook) {
		apply(hook);
	}

	/**
	 * Pairs are equal when they hold the very same two elements.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AttributeValue)) {
			return false;
		}
		AttributeValue other = (AttributeValue) obj;
		// Compares the elements by identity, so pairs of equal but distinct elements are different
		// keys; hashCode also uses identity.
		return first == other.first && second == other.second;
	}

	@Override
	public int hashCode() {
		// The order matters: (a, b) and (b, a) usually hash differently. A null element adds 0.
		return 31 * System.identityHashCode(first) + System.identityHashCode(second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
