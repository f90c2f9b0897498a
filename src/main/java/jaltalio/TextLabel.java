package jaltalio;

/**
 * A captioned text value of a details panel.
 */
public class TextLabel extends DateLabelBase {

	/**
	 * Adds nothing to DateLabelBase; only the caption is passed on.
	 */
	public TextLabel(String caption) {
		super(caption);
	}
}
