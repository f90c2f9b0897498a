package jaltalio;

/**
 * A link from the page head to a style sheet file.
 */
public class HtmlStyleLink extends HtmlElement {

	public HtmlStyleLink(String href) {
		super("link");
		// link is an empty tag, so this is written as <link .../>. The href is escaped when
		// written.
		setAttribute("rel", "stylesheet");
		setAttribute("type", "text/css");
		setAttribute("href", href);
	}
}
