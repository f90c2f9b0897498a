package jaltalio;

import java.awt.Dimension;
import java.util.function.Supplier;

import javax.swing.JComponent;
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
		return wrappedSize(this, super::getPreferredSize, dialog);
	}

	/**
	 * The preferred size of a text of the dialog: when wider than the dialog's minimum width, that
	 * width, with the height of the text wrapped at it.
	 */
	static Dimension wrappedSize(JComponent text, Supplier<Dimension> preferredSize, MessageDialog dialog) {
		// The width limit is the dialog's minimum width, not its current width.
		Dimension size = preferredSize.get();
		int width = dialog.getMinimumSize().width;
		// A text that fits is returned with its own preferred size, unwrapped.
		if (size.width <= width) {
			return size;
		}
		// Laid out at the dialog width, the wrapped lines give the height.
		text.setSize(width, Short.MAX_VALUE);
		// The size is asked for a second time, after setSize, so the height is taken with the text
		// laid out at the dialog width.
		return new Dimension(width, preferredSize.get().height);
	}
}
