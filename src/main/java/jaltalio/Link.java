package jaltalio;

/**
 * A link (a): either a named anchor that other links jump to, or a link to a target with content.
 */
public class Link extends HtmlElement {

	/**
	 * A named anchor; "#name" links to it.
	 */
	public Link(String name) {
		super("a");
		// Named anchor only: it has no href, so it is a jump target, not something to click.
		setAttribute("name", name);
	}

	public Link(String href, DiffPart content) {
		super("a");
		setAttribute("href", href);
		addChild(content);
	}
}
