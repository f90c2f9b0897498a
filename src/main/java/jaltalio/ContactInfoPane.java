package jaltalio;

import java.awt.Dimension;

import javax.swing.JTextPane;

/**
 * The support contact text of a {@link MessageDialog}. Text wider than the dialog's minimum width
 * wraps at that width, so the contact text does not widen the dialog.
 */
class ContactInfoPane extends JTextPane {
	private static final long serialVersionUID = 1L;

	private final MessageDialog dialog;

	ContactInfoPane(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dimension getPreferredSize() {
		// Hands the unwrapped size to the wrapping rule shared with MessageTextArea, so both text
		// kinds size alike.
		return MessageTextArea.wrappedSize(this, super::getPreferredSize, dialog);
	}
}
