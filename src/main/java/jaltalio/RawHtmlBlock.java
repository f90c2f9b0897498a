package jaltalio;

/**
 * A script element whose content is written as it is: a script, or data such as text or XML that
 * the page carries for a reader (the peer review index).
 */
public class RawHtmlBlock extends HtmlElement {

	public RawHtmlBlock(String content) {
		super("script");
		// The content goes in as one text node of the script element.
		addChild(new TextNode(content));
	}
}
