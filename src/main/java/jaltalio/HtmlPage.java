package jaltalio;

/**
 * A whole page (html): its head, then its body.
 */
public class HtmlPage extends HtmlElement {

	public HtmlPage(HtmlDocument head, HtmlBody body) {
		super("html");
		// A null head or body is left out, since addChild ignores null.
		addChild(head);
		addChild(body);
	}
}
