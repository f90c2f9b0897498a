package jaltalio;

/**
 * The value of a MATLAB workspace variable, as text. {@link #NONE} stands for a variable that a
 * workspace does not have.
 */
public class DiffValue extends AnnotationInfo {
	/** No value: the variable is missing from the workspace. */
	public static final DiffValue NONE = new DiffValue("");

	/**
	 * Kept as given; null is not turned into an empty string.
	 */
	private final String text;

	public DiffValue(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}
}
