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
 * Writes the selected filter, as shown in the table, to a filter file of the user's choice.
 */
class ExportFilterAction extends FilterEditorAction {

	private static final Logger LOG = LoggerFactory.getLogger(ExportFilterAction.class);

	ExportFilterAction(FilterPanelController owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no row selected the index is -1 and the action does nothing.
		int index = selectedIndex();
		if (index < 0) {
			return;
		}
		Filter2 data = model().getFilters().get(index);

		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(LocalizedMessages.translateGlobal(MessageKey.filter_file_chooser_desc), "fxml"));
		// The chooser proposes the filter's name with the .fxml extension, for example
		// "Mine.fxml".
		chooser.setSelectedFile(new File(data.getName() + ".fxml"));
		if (chooser.showSaveDialog(owner.editor) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		// A name typed without the extension gets ".fxml" appended, so "mine" is saved as
		// "mine.xml" only if typed so; "mine" becomes "mine.fxml" and "mine.xml" becomes
		// "mine.xml.fxml".
		if (!file.getName().endsWith(".fxml")) {
			file = new File(file.getPath() + ".fxml");
		}

		try {
			// A failure is logged with the target path and shown to the user; it is not rethrown.
			FilterStore store = FilterStore.getInstance();
			store.saveFilter(store.createFilter(data), file);
		} catch (FilterException ex) {
			LOG.warn("Unable to export filter " + data.getName() + " to " + file, ex);
			ErrorDialogs.showError(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_unable_export_filter, data.getName()),
					LocalizedMessages.translateGlobal(CommonMessageKey.error));
		}
	}
}
