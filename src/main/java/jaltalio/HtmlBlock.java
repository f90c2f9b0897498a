package jaltalio;

/**
 * A block (div) of a report page.
 */
public class HtmlBlock extends HtmlElement {

	public HtmlBlock() {
		super("div");
	}

	public HtmlBlock(DiffPart content) {
		this();
		addChild(content);
	}

	/** Same as {@link #addChild(DiffPart)}. */
	public void append(DiffPart child) {
		addChild(child);
	}

	/**
	 * Puts the heading in front of the block's content.
	 */
	public void setHeading(Heading heading) {
		// Index 0 puts the heading first even after other children were added. Calling it twice
		// keeps both headings.
		children.add(0, heading);
	}
}
