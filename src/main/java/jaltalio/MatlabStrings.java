package jaltalio;

/**
 * Writes text as MATLAB expressions.
 */
public final class MatlabStrings {

	private MatlabStrings() {
	}

	/** The text as a MATLAB character vector literal. */
	public static String toLiteral(String text) {
		// Delegates so that both places produce identical literals.
		return ModelUtils.toCharVectorLiteral(text);
	}
}
