package jaltalio;

/**
 * The value of a model attribute: text, a number, a numeric array or a structured value.
 * Values compare by their text unless a subclass knows better.
 */
public abstract class AnnotationInfo {

	/** The value as text, without the quotes of the model file. */
	public abstract String getText();

	public String asString() {
		return getText();
	}

	public String getValue() {
		return getText();
	}

	public String getName() {
		return getText();
	}

	public String getValueText() {
		return getText();
	}

	/** The value as a port location, which is its text. */
	public String getLocation() {
		return getText();
	}

	/** The value written as a MATLAB expression. */
	public String toMatlabString() {
		return getText();
	}

	/** Whether the other value is the same value. */
	public boolean matches(AnnotationInfo other) {
		// Null never matches; otherwise the texts must be equal, so "1" and "1.0" differ unless a
		// subclass compares better.
		return other != null && getText().equals(other.getText());
	}

	/** How strongly the other value matches this one, from 0 to 1. */
	public float matchesWith(AnnotationInfo other, MatchType type) {
		// The match type is ignored here: the score is all or nothing.
		return matches(other) ? 1.0f : 0.0f;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AnnotationInfo && matches((AnnotationInfo) obj);
	}

	@Override
	public int hashCode() {
		// Hashes the text to agree with matches; a subclass that overrides matches overrides this
		// too.
		return getText().hashCode();
	}

	@Override
	public String toString() {
		return getText();
	}
}
