package jaltalio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the description of the function selected in the {@link FunctionPickerDialog}; with no
 * selection the description is empty.
 */
class FunctionSelectionListener implements ListSelectionListener {
	private final FunctionPickerDialog dialog;

	FunctionSelectionListener(FunctionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// The index is -1 with no selection, which empties the text; adjusting events are not
		// skipped.
		int index = dialog.functionList.getSelectedIndex();
		// The list is filled from FUNCTIONS in order, so the index is also an index into it.
		dialog.descriptionArea.setText(index < 0 ? "" : ((SpecialFunction) FunctionPickerDialog.FUNCTIONS.get(index)).description);
	}
}
