package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the {@link FunctionPickerDialog}: closes the dialog with no function selected.
 */
class FunctionPickerCancelListener implements ActionListener {
	private final FunctionPickerDialog dialog;

	FunctionPickerCancelListener(FunctionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cleared even if set before, so the caller reads null after Cancel.
		dialog.selectedFunction = null;
		dialog.dispose();
	}
}
