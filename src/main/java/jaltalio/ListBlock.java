package jaltalio;

/**
 * A list (ul) of items; a null item is left out.
 */
public class ListBlock extends HtmlElement {

	public ListBlock() {
		super("ul");
	}

	public void addItem(Element2 item) {
		addChild(item);
	}
}
