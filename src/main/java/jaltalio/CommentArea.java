package jaltalio;

import javax.swing.JTextArea;

/**
 * A multi-line text area for comments that wraps at word boundaries, and tells the size of one
 * column and one row so callers can size it in characters.
 */
public class CommentArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public CommentArea() {
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	/**
	 * Both methods are made public so callers can size the area in characters, since JTextArea
	 * declares them protected.
	 */
	@Override
	public int getColumnWidth() {
		return super.getColumnWidth();
	}

	@Override
	public int getRowHeight() {
		return super.getRowHeight();
	}
}
