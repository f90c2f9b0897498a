package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a function of the {@link FunctionPickerDialog} takes it and closes the dialog,
 * as OK does.
 */
class FunctionListMouseListener extends MouseAdapter {
	private final FunctionPickerDialog dialog;

	FunctionListMouseListener(FunctionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a double click with something selected counts; it takes the current selection,
		// wherever the click lands.
		if (e.getClickCount() == 2 && dialog.functionList.getSelectedIndex() >= 0) {
			dialog.selectedFunction = (String) dialog.functionList.getSelectedValue();
			dialog.dispose();
		}
	}
}
