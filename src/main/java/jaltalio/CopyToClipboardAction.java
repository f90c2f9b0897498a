package jaltalio;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Copies the text shown in a {@link UserHostInfoDialog} to the system clipboard, with the dialog as
 * the clipboard owner.
 */
class CopyToClipboardAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final UserHostInfoDialog dialog;

	CopyToClipboardAction(UserHostInfoDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Takes the text at the time of the click, not when the action was made.
		StringSelection selection = new StringSelection(dialog.textArea.getText());
		// As owner, the dialog is told when another program takes over the clipboard.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, dialog);
	}
}
