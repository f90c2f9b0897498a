package jaltalio;

/**
 * A text value.
 */
public class StringValue extends AnnotationInfo {
	private final String text;

	public StringValue(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String toMatlabString() {
		// The text is written as a MATLAB char vector literal.
		return ModelUtils.toCharVectorLiteral(text);
	}
}
