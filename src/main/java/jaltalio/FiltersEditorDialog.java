/*
 * Hosts a FilterEditorPanel in a modal OK/Cancel dialog. Result 0 applies pending filter edits and
 * result 1 resets them, in each case only when the panel is dirty. The enabled flag passed to the
 * constructor is stored statically and read through isFiltersEnabled by the table edit policy and
 * the filter panel controller.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Dialog to create or modify filters.
 */
public class FiltersEditorDialog extends OkCancelDialog {
	/**
	 * Static, so the value set by the most recently constructed dialog applies to every reader.
	 * Before any dialog exists, the value is true.
	 */
	private static boolean filtersEnabled = true;
	final FilterEditorPanel filterEditor;

	public FiltersEditorDialog(Window owner, boolean filtersEnabled) {
		super(owner, LocalizedMessages.translateGlobal(MessageKey.filters_editor_window_title),
				Dialog.ModalityType.APPLICATION_MODAL);
		DialogDecorator.decorate(this);

		this.filtersEnabled = filtersEnabled;

		this.filterEditor = new FilterEditorPanel();
		// The window's close button does nothing by itself; closing is left to
		// CloseConfirmListener.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseConfirmListener(this));

	}

	@Override
	protected DialogHeader createHeader() {
		DialogHeader header = super.createHeader();
		header.setHeader(LocalizedMessages.translateGlobal(MessageKey.filters_editor_area_title));
		header.setDetail(null, LocalizedMessages.translateGlobal(MessageKey.filters_editor_area_msg));
		header.setTrailingIcon(IconLoader.loadIcon("filters_editor_32.png", "filters_editor_dark_mode_32.png"));
		return header;
	}

	@Override
	protected JPanel createCenterPanel() {
		JPanel body = new JPanel(new BorderLayout());
		body.add(filterEditor);
		return body;
	}
	@Override
	public void setVisible(boolean b) {
		build();
		setMinimumSize(getMinimumSize());

		super.setVisible(b);
	}

	@Override
	protected void setResult(int result) {
		super.setResult(result);
		switch (result) {
		case 0:
			if (filterEditor.isDirty()) {
				filterEditor.applyFilters();
			}
			break;
		case 1:
			if (filterEditor.isDirty()) {
				filterEditor.resetFilters();
			}
			break;
		default:
			// Only results 0 and 1 are expected; any other value fails after super.setResult has
			// already recorded it.
			throw new AssertionError("unexpected dialog result");
		}
	}

	public static boolean isFiltersEnabled() {
		return filtersEnabled;
	}

}
