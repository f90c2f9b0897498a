package jaltalio;

/**
 * Reads names out of the labels of Stateflow objects.
 */
public final class SimEntity {

	private SimEntity() {
	}

	/** The leading letters, digits and underscores of the trimmed label. */
	public static String stripNonIdentifier(String label) {
		return StateflowMergeScripts.stripNonIdentifier(label);
	}

	/**
	 * The name of the function a function label declares, for example "f" for "[y1, y2] = f(x)" or
	 * for "f".
	 */
	public static String extractFunctionName(String label) {
		String s = label.trim();
		// Cutting at the first parenthesis before looking for '=' keeps an '=' in the arguments,
		// as in "f(a == b)", from being taken.
		int paren = s.indexOf('(');
		if (paren >= 0) {
			s = s.substring(0, paren);
		}
		int eq = s.indexOf('=');
		if (eq >= 0) {
			// "[y1, y2] = f" leaves " f" here, trimmed below to "f".
			s = s.substring(eq + 1);
		}
		return s.trim();
	}
}
