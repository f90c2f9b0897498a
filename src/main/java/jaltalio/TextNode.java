package jaltalio;

import java.io.IOException;
import java.io.Writer;

/**
 * Text written into the page as given. The text is HTML already: callers escape plain text
 * (LineBreakHtml, TextUtil.escapeHtml) and may add markup of their own. A null value writes
 * nothing; any other value is written as its string form.
 */
public class TextNode extends DiffPart {
	private Object text;

	public TextNode(Object text) {
		this.text = text;
	}

	/**
	 * Unlike the constructor, this accepts only strings; null makes write output nothing.
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void write(int indent, Writer writer) throws IOException {
		if (text != null) {
			writer.write(text.toString());
		}
	}
}
