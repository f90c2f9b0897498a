package jaltalio;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps line breaks and other control characters out of a tag field.
 */
class TagDocumentFilter extends DocumentFilter {

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
		super.insertString(fb, offset, clean(text), attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {
		super.replace(fb, offset, length, clean(text), attrs);
	}

	private static String clean(String text) {
		// Null passes through unchanged. Pasted text with line breaks is joined into a single
		// line.
		return text == null ? null : text.replaceAll("\\p{Cntrl}", "");
	}
}
