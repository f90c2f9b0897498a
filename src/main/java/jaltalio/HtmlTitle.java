package jaltalio;

/**
 * The title of a page.
 */
public class HtmlTitle extends HtmlElement {

	public HtmlTitle(DiffPart title) {
		super("title");
		// A null title gives an empty title element.
		addChild(title);
	}
}
