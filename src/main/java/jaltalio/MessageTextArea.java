package jaltalio;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * The message text of a {@link MessageDialog}. A text wider than the dialog's minimum width wraps
 * at that width, so a long message makes the dialog taller rather than wider.
 */
class MessageTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	private final MessageDialog dialog;

	MessageTextArea(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		int width = dialog.getMinimumSize().width;
		if (size.width <= width) {
			return size;
		}
		// Laid out at the dialog width, the wrapped lines give the height.
		setSize(width, Short.MAX_VALUE);
		return new Dimension(width, super.getPreferredSize().height);
	}
}
