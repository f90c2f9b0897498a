package jaltalio;

/**
 * An item (li) of a {@link ListBlock}, such as a table-of-contents entry.
 */
public class Element2 extends HtmlElement {

	/**
	 * The given content becomes the only child this constructor adds to the li element.
	 */
	public Element2(DiffPart content) {
		super("li");
		addChild(content);
	}
}
