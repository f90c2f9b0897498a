package jaltalio;

/**
 * A meta tag of the page head.
 */
public class HtmlMeta extends HtmlElement {

	public HtmlMeta() {
		// meta is an empty tag: only its attributes are written, as <meta .../>, and children are
		// never written.
		super("meta");
	}
}
