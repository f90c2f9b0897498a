package jaltalio;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Adds a filter read from a filter file to the filter editor table. A name already in the table
 * gets " (2)", " (3)", ... appended; a built-in filter's file is refused.
 */
class ImportFilterAction extends FilterEditorAction {

	private static final Logger LOG = LoggerFactory.getLogger(ImportFilterAction.class);

	ImportFilterAction(FilterPanelController owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(LocalizedMessages.translateGlobal(MessageKey.filter_file_chooser_desc), "fxml"));
		// Cancelling or closing the chooser imports nothing.
		if (chooser.showOpenDialog(owner.editor) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();

		Filter filter;
		try {
			filter = FilterStore.getInstance().loadFilter(file);
		} catch (FilterLoadException ex) {
			LOG.warn("Unable to import filter file " + file, ex);
			ErrorDialogs.showError(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_unable_import_filter, file.getName()),
					LocalizedMessages.translateGlobal(CommonMessageKey.error));
			return;
		}
		// Built-in filters are refused only after loading, so the file must parse before it is
		// refused.
		if (filter instanceof DefaultFilter) {
			ErrorDialogs.showWarning(LocalizedMessages.formatGlobal(MessageKey.msg_filter_import_nodefault, filter.getName()),
					LocalizedMessages.translateGlobal(MessageKey.title_filter_import_nodefault));
			return;
		}

		Filter2 data = Filter2.of(filter);
		String name = data.getName();
		// Counting starts at 2, and the suffix always goes on the name read from the file. For
		// example, with "A" and "A (2)" in the table, the import becomes "A (3)".
		for (int i = 2; indexOf(name) >= 0; i++) {
			name = data.getName() + " (" + i + ")";
		}
		if (!name.equals(data.getName())) {
			ErrorDialogs.showInfo(LocalizedMessages.formatGlobal(MessageKey.msg_filter_import_renamed, data.getName(), name),
					LocalizedMessages.translateGlobal(MessageKey.title_filter_import_renamed));
			// A new Filter2 with the new name; every other field is copied.
			data = new Filter2(name, data.getKind(), data.getMode(), data.isEnabled(), data.isTyped(),
					data.getElementNames(), data.getApplyTypes(), data.getApplyMode());
		}
		model().getFilters().add(data);
		// Given the final name, not the one read from the file.
		rowsChanged(name);
	}
}
