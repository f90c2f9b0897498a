package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds an empty tag with a free colour to the tag table and starts editing its name.
 */
class NewTagAction extends AbstractAction {

	final TagActions actions;

	NewTagAction(TagActions actions, String name) {
		super(name);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TagTable table = actions.owner.tagTable;
		// addEmptyTag returns a model row; a sorted table may show it elsewhere, so it is
		// converted to a view row before selecting and editing.
		int row = table.convertRowIndexToView(((TagTableModel) table.getModel()).addEmptyTag());
		table.getSelectionModel().setSelectionInterval(row, row);
		table.editCellAt(row, 0);
	}
}
