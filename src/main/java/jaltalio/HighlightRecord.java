package jaltalio;

/**
 * An element queued by ColorHighlighter to be colored in one MATLAB call, with its colors.
 */
public abstract class HighlightRecord {
	/**
	 * Held by reference, so a later change to this ColorSpec shows here.
	 */
	public final ColorSpec color;

	protected HighlightRecord(ColorSpec color) {
		this.color = color;
	}
}
