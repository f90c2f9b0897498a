package jaltalio;

/**
 * An element of an SVG drawing embedded in a page.
 */
public abstract class SvgNode extends HtmlElement {

	protected SvgNode(String tag) {
		// The tag is passed to HtmlElement, which makes this an element of the page.
		super(tag);
	}
}
