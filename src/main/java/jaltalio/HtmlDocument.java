package jaltalio;

/**
 * The head part of a page, as built by the report writers and put into an {@link HtmlPage}.
 */
public class HtmlDocument extends HtmlFragment {

	public HtmlDocument(HtmlHead head) {
		// The head is the only part. A null head leaves the fragment empty.
		append(head);
	}
}
