package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Sets the enabled flag of the filter row being edited to the state of its check box.
 */
class ToggleAction extends AbstractAction {

	final CheckBoxCellEditor owner;

	ToggleAction(CheckBoxCellEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The editor stays open during the click, so the editing row is the one being toggled.
		int row = owner.panel.editor.filterTable.getEditingRow();
		owner.panel.setRowFlag(row, ((AbstractButton) e.getSource()).isSelected());
		// Ending the edit at once applies the click without the user leaving the cell.
		owner.stopCellEditing();
	}
}
