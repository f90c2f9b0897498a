package jaltalio;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Drops the edits of the filter editor and shows the filters of the FilterStore again.
 */
class RevertFilterAction extends FilterEditorAction {

	RevertFilterAction(FilterPanelController owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<Filter2> filters = new ArrayList<Filter2>();
		// Rebuilds the editor's list from the filters held by the store.
		for (Filter filter : (List<Filter>) FilterStore.getInstance().getFilters()) {
			filters.add(Filter2.of(filter));
		}
		model().setFilters(filters);
		// Marked clean before the reload, so the table and buttons show no pending edits.
		owner.markClean();
		owner.reloadTable();
		owner.updateButtons();
	}
}
