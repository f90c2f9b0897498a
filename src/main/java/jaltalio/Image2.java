package jaltalio;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * An image (img). Its source is a URI or path, or a {@link FileResource} whose data is embedded when
 * the page is written.
 */
public class Image2 extends HtmlElement {
	private final Object source;

	public Image2(Object source) {
		super("img");
		this.source = source;
		// Setting src now fixes its place first among the insertion-ordered attributes; write
		// fills in the value.
		setAttribute("src", null);
	}

	public Image2(Object source, Map<?, ?> attributes) {
		this(source);
		setAttributes(attributes);
	}

	@Override
	public void write(int indent, Writer writer) throws IOException {
		// Set on every write, so toDataUri is called each time. Any other source is written as
		// String.valueOf, which gives "null" for null.
		setAttribute("src", source instanceof FileResource ? ((FileResource) source).toDataUri() : String.valueOf(source));
		super.write(indent, writer);
	}
}
