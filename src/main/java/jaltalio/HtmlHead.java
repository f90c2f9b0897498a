package jaltalio;

/**
 * The head of a page: meta tags, title and styles.
 */
public class HtmlHead extends HtmlElement {

	public HtmlHead() {
		// Not an inline tag, so it is written on its own line, indented by its depth.
		super("head");
	}
}
