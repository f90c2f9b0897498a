package jaltalio;

/**
 * A value that is a MATLAB expression or identifier rather than literal text, such as a computed
 * function name.
 */
public class ExpressionValue extends AnnotationInfo {
	private final String expression;

	public ExpressionValue(String expression) {
		this.expression = expression;
	}

	/** The name of a chart or function. */
	public static ExpressionValue forName(String name) {
		// All four factories make the same kind of value; they differ only in the name the caller
		// uses.
		return new ExpressionValue(name);
	}

	/** The name of a truth table function. */
	public static ExpressionValue forTruthTable(String name) {
		return new ExpressionValue(name);
	}

	/** A new block name. */
	public static ExpressionValue fromName(String name) {
		return new ExpressionValue(name);
	}

	/** A new port name. */
	public static ExpressionValue fromPort(String name) {
		return new ExpressionValue(name);
	}

	@Override
	public String getText() {
		// The text is returned exactly as given, with no quoting added.
		return expression;
	}
}
