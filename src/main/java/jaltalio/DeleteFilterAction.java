package jaltalio;

import java.awt.event.ActionEvent;

/**
 * Removes the selected filter from the filter editor table.
 */
class DeleteFilterAction extends FilterEditorAction {

	DeleteFilterAction(FilterPanelController owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int index = selectedIndex();
		// -1 means no row is selected.
		if (index < 0) {
			return;
		}
		Filter2 filter = model().getFilters().remove(index);
		// The removed filter's description is cleared under its name.
		model().setDescription(filter.getName(), null);
		rowsChanged(null);
	}
}
