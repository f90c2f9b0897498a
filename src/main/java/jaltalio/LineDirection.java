package jaltalio;

/**
 * The direction of a connection as seen from an element it is attached to.
 */
public enum LineDirection {
	/** The connection enters the element. */
	IN,
	/** The connection leaves the element. */
	OUT;

	public LineDirection opposite() {
		// Applying opposite twice gives the original direction back.
		return this == IN ? OUT : IN;
	}
}
