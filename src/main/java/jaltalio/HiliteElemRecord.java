package jaltalio;

/**
 * An element queued by HiliteVisitor to be highlighted in one MATLAB call, with the name of its
 * highlight scheme.
 */
public abstract class HiliteElemRecord {
	/**
	 * Kept as given; the name is not checked here.
	 */
	public final String color;

	protected HiliteElemRecord(String color) {
		this.color = color;
	}
}
