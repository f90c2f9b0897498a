package jaltalio;

/**
 * The default legend colors that mark added, deleted, changed and highlighted blocks.
 */
final class DiffHighlightColor {
	/**
	 * Constants only; the private constructor keeps the class from being instantiated.
	 */
	static final LegendColor ADDED = LegendColor.green;
	static final LegendColor DELETED = LegendColor.red;
	static final LegendColor CHANGED = LegendColor.lightBlue;
	static final LegendColor HILITE = LegendColor.yellow;

	private DiffHighlightColor() {
	}
}
