package jaltalio;

import java.awt.Window;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Base of the actions of the filter editor panel, with access to its table rows.
 */
abstract class FilterEditorAction extends AbstractAction {

	final FilterPanelController owner;

	FilterEditorAction(FilterPanelController owner, String name) {
		super(name);
		this.owner = owner;
	}

	Window window() {
		// Null while the editor is not inside a window.
		return SwingUtilities.getWindowAncestor(owner.editor);
	}

	FilterTableModel model() {
		return owner.editor.filterTableModel;
	}

	/**
	 * The model index of the selected row, or -1.
	 */
	int selectedIndex() {
		int row = owner.editor.filterTable.getSelectedRow();
		// The view row is converted because the table can be sorted. Using it directly as a model
		// index could pick another filter.
		return (row < 0) ? -1 : owner.editor.filterTable.convertRowIndexToModel(row);
	}

	/**
	 * The model index of the filter with the name, or -1.
	 */
	int indexOf(String name) {
		// The first exact, case-sensitive name match wins.
		for (int i = 0; i < model().getFilters().size(); i++) {
			if (model().getFilters().get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Shows the dialog and gives the filter entered in it, or null when it is cancelled or names a
	 * filter of the table other than the one of keptName, which the user is told.
	 */
	FilterData askFilter(CreateFilterDialog dialog, String keptName) {
		// The dialog is packed before centering so the centering uses its final size.
		dialog.pack();
		UiUtils.centerOnOwner(dialog);
		dialog.setVisible(true);
		// Any result other than 0 counts as cancelled.
		if (dialog.getResult() != 0) {
			return null;
		}
		FilterData data = dialog.getFilter();
		// Keeping the name being edited is allowed. With keptName null, any name already in the
		// table is refused.
		if (!data.name.equals(keptName) && indexOf(data.name) >= 0) {
			ErrorDialogs.showWarning(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_filter_name_exist, data.name),
					LocalizedMessages.translateGlobal(MessageKey.title_dlg_filter_name_exist));
			return null;
		}
		return data;
	}

	/**
	 * Redraws the table after its rows changed, selects the named filter and marks the panel dirty.
	 */
	void rowsChanged(String selectName) {
		// This clears the table's selection, so the named filter is selected again afterwards.
		model().fireTableDataChanged();
		int index = indexOf(selectName);
		if (index >= 0) {
			// Selection works on view rows, so the model index is converted back.
			int row = owner.editor.filterTable.convertRowIndexToView(index);
			owner.editor.filterTable.getSelectionModel().setSelectionInterval(row, row);
		}
		owner.markDirty();
		owner.updateButtons();
	}
}
