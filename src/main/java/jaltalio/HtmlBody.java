package jaltalio;

/**
 * The body of a page.
 */
public class HtmlBody extends HtmlElement {

	public HtmlBody(DiffPart content) {
		super("body");
		// A null content leaves the body empty, since addChild ignores null.
		addChild(content);
	}
}
