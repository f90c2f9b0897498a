package jaltalio;

/**
 * A paragraph (p).
 */
public class Paragraph extends HtmlElement {

	/**
	 * The content is the only child, added at construction.
	 */
	public Paragraph(DiffPart content) {
		super("p");
		addChild(content);
	}
}
