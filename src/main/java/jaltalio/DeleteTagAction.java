package jaltalio;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

/**
 * Removes the selected tags from the tag table.
 */
class DeleteTagAction extends AbstractAction {

	final TagActions actions;

	DeleteTagAction(TagActions actions, String name) {
		super(name);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TagTable table = actions.owner.tagTable;
		// A pending edit is committed first, so the editor is not left on a row that is removed.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		int[] rows = table.getSelectedRows();
		// Selection indexes belong to the view; after sorting they need not match model rows.
		for (int i = 0; i < rows.length; i++) {
			rows[i] = table.convertRowIndexToModel(rows[i]);
		}
		// highest first, so the remaining indexes stay valid
		Arrays.sort(rows);
		TagTableModel model = (TagTableModel) table.getModel();
		for (int i = rows.length - 1; i >= 0; i--) {
			model.removeRow(rows[i]);
		}
	}
}
