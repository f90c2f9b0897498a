package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Listener that writes the selected presets out to a file.
 */
class ExportPresetListener implements ActionListener {

	final JDialog dialog;
	final PresetManagerPanel panel;

	/**
	 * Constructs a listener
	 *
	 * @param panel  the panel whose selection should be used for determining which
	 *               presets to include
	 * @param dialog the owner of the file chooser
	 */
	ExportPresetListener(final PresetManagerPanel panel, final JDialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Which presets are going to be exported?
		int[] selected = panel.presetTable.getSelectedRows();
		// Presets are collected in view order, so the file follows the table's current sort.
		final Collection presets = new ArrayList();
		for (int idx : selected) {
			presets.add(panel.tableModel.getPreset(panel.presetTable.convertRowIndexToModel(idx)));
		}

		// What's the name of the file we should save?
		final JFileChooser jfc = new JFileChooser();
		// Filters to .xml but does not append the extension, so a name typed without it is saved
		// as is.
		jfc.setFileFilter(new FileNameExtensionFilter(PresetManagerPanel.presetFileExtension, "xml"));
		jfc.setSelectedFile(new File("presets.xml")); // a suggested filename
		int result = jfc.showSaveDialog(dialog);
		if (result == JFileChooser.APPROVE_OPTION) {
			final File f = jfc.getSelectedFile();
			try {
				// Overwrites an existing file without asking.
				PresetStore.writeXml(f, presets);
			}
			catch (ParserConfigurationException | TransformerFactoryConfigurationError | TransformerException ex) {

				// Only these XML errors are caught; any other exception passes to the event
				// dispatch thread.
				ErrorDialogs.showErrorDetails(LocalizedMessages.translateGlobal(MessageKey.unable_to_save_presets_file),
						null,
						LocalizedMessages.translateGlobal(MessageKey.unable_to_save_file) + FileUtil.getDisplayPath(f));
				PresetManagerPanel.LOG.error("Unable to save Presets file: " + FileUtil.getDisplayPath(f), ex);
			}
		}

	}

}
