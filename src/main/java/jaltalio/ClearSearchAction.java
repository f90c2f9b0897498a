package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * Clears the search text of the subsystem tree or of a {@link SearchBox}, which shows everything
 * again.
 */
class ClearSearchAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final JTextField field;

	/**
	 * Both constructors keep only the text field, so the action behaves the same for the dialog
	 * and the box.
	 */
	ClearSearchAction(SubsystemTreeDialog dialog) {
		this.field = dialog.searchField;
	}

	ClearSearchAction(SearchBox box) {
		this.field = box.searchField;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		field.setText("");
	}
}
