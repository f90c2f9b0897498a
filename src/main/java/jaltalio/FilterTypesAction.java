package jaltalio;

import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Edits the element types the selected attribute filter applies to, in a FilterConfigDialog.
 */
class FilterTypesAction extends FilterEditorAction {

	FilterTypesAction(FilterPanelController owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int index = selectedIndex();
		// With no row selected there is nothing to edit.
		if (index < 0) {
			return;
		}
		Filter2 filter = model().getFilters().get(index);
		// Only attribute filters have element types to apply to.
		if (filter.getKind() != FilterKind.Attribute) {
			return;
		}
		// The types are copied so the check after the dialog compares against the values from
		// before editing.
		Set types = new LinkedHashSet(filter.getApplyTypes());
		FilterAction applyMode = filter.getApplyMode();

		FilterConfigDialog dialog = new FilterConfigDialog(window());
		dialog.setFilter(filter);
		dialog.pack();
		UiUtils.centerOnOwner(dialog);
		dialog.setVisible(true);

		// The dialog writes the input to the filter when it is closed with OK.
		if (!types.equals(filter.getApplyTypes()) || applyMode != filter.getApplyMode()) {
			owner.markDirty();
			owner.updateFilterTypeLabel();
		}
	}
}
