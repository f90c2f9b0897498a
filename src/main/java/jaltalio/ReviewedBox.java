package jaltalio;

import javax.swing.JCheckBox;

/**
 * Check box for the reviewed flag; it can also show the mixed state of several records, which a
 * click clears.
 */
public class ReviewedBox extends JCheckBox {

	private boolean indeterminate;

	public ReviewedBox() {
		this(null);
	}

	public ReviewedBox(String text) {
		super(text);
		// A user click settles the box to plain checked or unchecked, ending the mixed state.
		addActionListener(e -> indeterminate = false);
	}

	public void setReviewed(boolean reviewed) {
		setSelected(reviewed);
	}

	@Override
	public void setSelected(boolean selected) {
		// Setting the selection in code also ends the mixed state.
		indeterminate = false;
		super.setSelected(selected);
	}

	public void setState(SelectionState state) {
		// Calls super directly, because the override would clear the flag set next; the mixed
		// state shows as unchecked underneath.
		super.setSelected(state == SelectionState.SELECTED);
		indeterminate = state == SelectionState.INDETERMINATE;
	}

	public SelectionState getState() {
		// The mixed flag wins over the checked state.
		return indeterminate ? SelectionState.INDETERMINATE : SelectionState.fromBoolean(isSelected());
	}
}
