package jaltalio;

import java.util.Objects;

/**
 * How one side of a comparison differs from the side it is compared with (usually the base).
 */
public enum ChangeKind {
	ADDED, DELETED, CHANGED, UNCHANGED;

	/**
	 * Classifies a side against its reference: present only on the side is ADDED, present only
	 * in the reference is DELETED, present in both is CHANGED unless {@code same} holds.
	 */
	public static ChangeKind of(Object reference, Object side, boolean same) {
		if (reference == null) {
			// Missing on both sides is UNCHANGED; same is not consulted.
			return side == null ? UNCHANGED : ADDED;
		}
		if (side == null) {
			return DELETED;
		}
		// same matters only when both are present.
		return same ? UNCHANGED : CHANGED;
	}

	/**
	 * The same change seen from the other side: an addition on one side is a deletion on the
	 * other.
	 */
	public ChangeKind mirror() {
		switch (this) {
		case ADDED:
			return DELETED;
		case DELETED:
			return ADDED;
		default:
			// CHANGED and UNCHANGED read the same from either side.
			return this;
		}
	}

	/**
	 * Null-safe test for a real change.
	 */
	public static boolean isChange(ChangeKind kind) {
		return kind != null && kind != UNCHANGED;
	}

	/**
	 * Two present values are the same when their texts are equal.
	 */
	static boolean sameText(AnnotationInfo a, AnnotationInfo b) {
		if (a == null || b == null) {
			// Both null counts as the same; only one null does not.
			return a == b;
		}
		// Equal texts, including both null, count as the same.
		return Objects.equals(a.getText(), b.getText());
	}
}
