package jaltalio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML element by element. A start tag stays open for attributes until text or a child
 * follows; an element with neither is written as an empty tag. Text and attribute values are
 * escaped. Write failures are thrown as {@link UncheckedIOException}.
 */
public class XmlWriter {
	private final Writer out;
	/** Whether each element starts on a new line, indented by its depth. */
	private final boolean indent;
	private final Deque<String> open = new ArrayDeque<>();
	/** Whether the start tag of the innermost open element still takes attributes. */
	private boolean tagOpen = false;
	/** Whether the innermost open element has child elements. */
	private boolean hasChildren = false;

	public XmlWriter(Writer out, boolean indent) {
		this.out = out;
		this.indent = indent;
	}

	/**
	 * Escapes the characters that have a meaning in XML: &amp;, &lt;, &gt; and quotes. Null gives
	 * an empty string.
	 */
	public static String escape(String text) {
		return text == null ? "" : TextUtil.escapeHtml(text);
	}

	public void startElement(String name) {
		closeStartTag();
		if (indent && !open.isEmpty()) {
			write("\n" + "\t".repeat(open.size()));
		}
		write("<" + name);
		open.push(name);
		tagOpen = true;
		hasChildren = false;
	}

	/** Same as {@link #startElement(String)}. */
	public void openElement(String name) {
		startElement(name);
	}

	/**
	 * Adds an attribute to the element just started.
	 */
	public void writeAttribute(String name, String value) {
		if (!tagOpen) {
			throw new IllegalStateException("Attribute " + name + " after the content of <" + open.peek() + ">");
		}
		write(" " + name + "=\"" + escape(value) + "\"");
	}

	public void writeText(String text) {
		closeStartTag();
		write(escape(text));
	}

	public void endElement() {
		String name = open.pop();
		if (tagOpen) {
			write("/>");
			tagOpen = false;
		} else {
			if (indent && hasChildren) {
				write("\n" + "\t".repeat(open.size()));
			}
			write("</" + name + ">");
		}
		hasChildren = true;
	}

	/** Same as {@link #endElement()}. */
	public void closeElement() {
		endElement();
	}

	private void closeStartTag() {
		if (tagOpen) {
			write(">");
			tagOpen = false;
		}
	}

	private void write(String text) {
		try {
			out.write(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
