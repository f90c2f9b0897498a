package jaltalio;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/**
 * Closes a dialog as its window close button does, so the dialog's close operation and window
 * listeners apply.
 */
class CloseDialogAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Window dialog;

	CloseDialogAction(Window dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatching WINDOW_CLOSING instead of disposing lets the default close operation and
		// closing listeners run, so they can still veto or clean up.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
	}
}
