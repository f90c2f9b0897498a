package jaltalio;

import javax.swing.JLabel;

/**
 * A label whose text wraps onto more lines at the given width in pixels.
 */
public class MessageLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	private final int width;

	public MessageLabel(int width) {
		this.width = width;
	}

	/**
	 * Shows the text as HTML wrapped at the label's width; special characters are escaped.
	 */
	@Override
	public void setText(String text) {
		// Null clears the label and does not wrap an empty HTML body.
		if (text == null) {
			super.setText(null);
		} else {
			// "&" is replaced first so that the "&" of the later entities is not escaped again;
			// for example "a<b\nc" becomes "a&lt;b<br>c".
			String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
			super.setText("<html><body style='width: " + width + "px'>" + escaped + "</body></html>");
		}
	}
}
