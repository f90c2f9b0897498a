package jaltalio;

import java.awt.event.ActionEvent;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Changes the name and mode of the selected filter; its kind and names stay.
 */
class EditFilterAction extends FilterEditorAction {

	EditFilterAction(FilterPanelController owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int index = selectedIndex();
		// No filter is selected, so there is nothing to edit.
		if (index < 0) {
			return;
		}
		Filter2 filter = model().getFilters().get(index);

		CreateFilterDialog dialog = new CreateFilterDialog(window());
		dialog.setTitle(LocalizedMessages.translateGlobal(MessageKey.filter_edit_area_title));
		dialog.getHeader().setHeader(LocalizedMessages.translateGlobal(MessageKey.filter_edit_area_title));
		dialog.getHeader().setDetail(null, LocalizedMessages.translateGlobal(MessageKey.filter_edit_area_msg));
		// The dialog starts from the current name, kind and mode.
		dialog.applyFilter(new FilterData(filter.getName(), filter.getKind(), filter.getMode()));
		dialog.setType(filter.getKind());
		FilterData data = askFilter(dialog, filter.getName());
		// A null result leaves the filter as it was.
		if (data == null) {
			return;
		}

		// The filter is rebuilt rather than changed. Only the name and mode come from the dialog;
		// the enabled state, names and apply settings carry over.
		Filter2 edited = new Filter2(data.name, filter.getKind(), data.mode, filter.isEnabled(), filter.isTyped(),
				filter.getElementNames(), filter.getApplyTypes(), filter.getApplyMode());
		// Text typed for the filter but not applied yet moves to the new name.
		String text = model().getDescription(filter.getName());
		// Cleared before it is set under the new name, so keeping the same name also keeps the
		// text.
		model().setDescription(filter.getName(), null);
		model().setDescription(data.name, text);
		model().getFilters().set(index, edited);
		rowsChanged(data.name);
	}
}
