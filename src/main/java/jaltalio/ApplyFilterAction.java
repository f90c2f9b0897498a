package jaltalio;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the filters of the filter editor in the FilterStore, with the names typed for each, and
 * shows the stored filters.
 */
class ApplyFilterAction extends FilterEditorAction {

	ApplyFilterAction(FilterPanelController owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<Filter2> filters = model().getFilters();
		for (Filter2 filter : filters) {
			// Only editable filters with a typed description get their text lines applied.
			if (filter.isEditable() && model().hasDescription(filter.getName())) {
				owner.applyTextLines(filter, model().getDescription(filter.getName()));
			}
		}
		FilterStore.getInstance().updateOptionalFilters(filters);

		// The table is rebuilt from the store, so it shows what was stored, not the edited list.
		List<Filter2> stored = new ArrayList<Filter2>();
		for (Filter filter : (List<Filter>) FilterStore.getInstance().getFilters()) {
			stored.add(Filter2.of(filter));
		}
		model().setFilters(stored);
		// Marked clean only once the model holds the stored filters.
		owner.markClean();
		owner.reloadTable();
		owner.updateButtons();
	}
}
