package jaltalio;

/**
 * A block to color, by its path literal.
 */
public class ElementHighlightRecord extends HighlightRecord {
	public final String path;

	public ElementHighlightRecord(ColorSpec color, String path) {
		super(color);
		// Kept exactly as given; no normalization happens here.
		this.path = path;
	}
}
