package jaltalio;

/**
 * A heading (h1 to h6) of the given level.
 */
public class Heading extends HtmlElement {

	public Heading(int level, DiffPart content) {
		// The tag name comes from the level: 2 gives "h2".
		super("h" + level);
		addChild(content);
	}
}
