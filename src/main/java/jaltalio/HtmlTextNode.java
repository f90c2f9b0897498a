package jaltalio;

/**
 * A span around text, so that the text can carry a class or a title.
 */
public class HtmlTextNode extends HtmlElement {

	public HtmlTextNode(TextNode text) {
		super("span");
		// span is inline, so the text stays in the running line.
		addChild(text);
	}
}
