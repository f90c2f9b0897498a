package jaltalio;

/**
 * A button showing the given content, such as an icon.
 */
public class HtmlButton extends HtmlElement {

	public HtmlButton(DiffPart content) {
		super("button");
		// A null content gives an empty button, since addChild ignores null.
		addChild(content);
	}
}
