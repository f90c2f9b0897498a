package jaltalio;

/**
 * Decides where long text may wrap: before a character that follows a separator such as '/', '.'
 * or '_', and in runs without one, every {@value #MAX_RUN} characters. Whitespace wraps by itself.
 * The policy keeps the previous character and the run length, so one policy follows a text that
 * is given to it in pieces.
 */
public class WrapPolicy {
	private static final String SEPARATORS = "/\\._,;:-=+|)]}";
	private static final int MAX_RUN = 20;

	private char previous = ' ';
	private int run = 0;

	public boolean allowsBreakBefore(char c) {
		boolean allowed = !Character.isWhitespace(c) && !Character.isWhitespace(previous)
				&& (SEPARATORS.indexOf(previous) >= 0 || run >= MAX_RUN);
		run = allowed || Character.isWhitespace(c) ? 1 : run + 1;
		previous = c;
		return allowed;
	}
}
