package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the {@link FunctionPickerDialog}: takes the selected function, if any, and closes the
 * dialog.
 */
class FunctionPickerOkListener implements ActionListener {
	private final FunctionPickerDialog dialog;

	FunctionPickerOkListener(FunctionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no selection getSelectedValue gives null, so OK then ends like Cancel.
		dialog.selectedFunction = (String) dialog.functionList.getSelectedValue();
		dialog.dispose();
	}
}
