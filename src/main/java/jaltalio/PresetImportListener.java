/*
 * Handles the import button: it asks the user for a preset XML file, reads its presets and adds
 * them to the manager's table. A preset whose name already exists prompts the user to overwrite,
 * rename through a NewPresetDialog, or skip; presets without a clash are added directly. Read,
 * parse and parser setup failures are logged and reported in an error dialog. Nothing happens if
 * the chooser is cancelled or the chosen file does not exist.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Listener for the preset import button.  Requests the user to select a file from which a sequence of presets will be read.
 */
class PresetImportListener implements ActionListener {
  final PresetManagerPanel presetManager;
  final JDialog dialog;

  PresetImportListener(PresetManagerPanel presetManager, JDialog dialog) {
    super();
    this.presetManager = presetManager;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    JFileChooser fileChooser = new JFileChooser();
    // The first argument is the filter's description; only files with the xml extension are
    // listed.
    FileNameExtensionFilter filter = new FileNameExtensionFilter(
        PresetManagerPanel.presetFileExtension, "xml");
    fileChooser.setFileFilter(filter);
    // Modal; it returns once the user approves or cancels, and only approval continues.
    int returnVal = fileChooser.showOpenDialog(dialog);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      if (file.exists()) {
        PresetStore.getInstance();
        // Load the presets from the selected file
        try {
          Collection<Preset> presets = PresetStore.loadPresets(file);
          for (Preset preset : presets) {
            // Each imported name is checked against the table before adding, so clashes are
            // resolved one preset at a time.
            if (presetManager.tableModel.containsPreset(preset.getName())) {
              String message = LocalizedMessages.formatGlobal(
                  MessageKey.script_config_new_preset_dialog_err_preset_already_exists,
                  preset.getName());
              String title = LocalizedMessages.translateGlobal(
                  MessageKey.dlg_msg_title_duplicate_preset_name);
              String[] options = new String[] {
                  LocalizedMessages.translateGlobal(MessageKey.overwrite_existing),
                  LocalizedMessages.translateGlobal(MessageKey.rename),
                  LocalizedMessages.translateGlobal(MessageKey.skip) };
              // The returned index follows the options array (0 overwrite, 1 rename, 2 skip), and
              // Skip is the default button. Closing the dialog returns -1, which falls to the
              // default branch and drops the preset just as skip does.
              int result = JOptionPane.showOptionDialog(presetManager, message, title,
                  JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                  options, LocalizedMessages.translateGlobal(MessageKey.skip));
              if (result == 2) {
                // Skip this preset
              } else {
                int index;
                switch (result) {
                case 0:
                  // Overwrite the old preset
                  index = presetManager.tableModel.indexOfPreset(preset.getName());
                  presetManager.tableModel.removePreset(index);
                  presetManager.tableModel.addPreset(preset);
                  break;
                case 1:
                  // The dialog is limited to the imported preset's kind, and only the chosen name
                  // is taken from it. A result of 0 adds the preset under that name; any other
                  // result drops it.
                  NewPresetDialog npd = new NewPresetDialog(dialog);
                  UiUtils.centerOnOwner(npd);
                  npd.showScriptType(preset.getValue().getKind());
                  npd.setVisible(true);
                  // result is reused here for the rename dialog's outcome, not the option index.
                  result = npd.getResult();
                  if (result == 0) {
                    preset.setName(npd.getPreset().getName());
                    presetManager.tableModel.addPreset(preset);
                  }
                  break;
                default:
                  // Unknown result
                  break;
                }
              }
            } else {
              presetManager.tableModel.addPreset(preset);
            }
          }
        } catch (FileNotFoundException ex) {
          // FileNotFoundException is caught before IOException because it is a subclass, which
          // gives a missing file its own message.
          PresetManagerPanel.LOG.error("", ex);
          ErrorDialogs.showError(LocalizedMessages.formatGlobal(MessageKey.file_does_not_exist,
              FileUtil.toPathString(file)));
        } catch (IOException ex) {
          PresetManagerPanel.LOG.error("", ex);
          ErrorDialogs.showError(LocalizedMessages.formatGlobal(MessageKey.error_reading_file,
              FileUtil.toPathString(file)));
        } catch (ParserConfigurationException ex) {
          // Parser setup failures and malformed XML both show the generic read error to the user;
          // only the log tells them apart.
          PresetManagerPanel.LOG.error("Error creating parser", ex);
          ErrorDialogs.showError(LocalizedMessages.formatGlobal(MessageKey.error_reading_file,
              FileUtil.toPathString(file)));
        } catch (SAXException ex) {
          PresetManagerPanel.LOG.error("Error with file format", ex);
          ErrorDialogs.showError(LocalizedMessages.formatGlobal(MessageKey.error_reading_file,
              FileUtil.toPathString(file)));
        } catch (DuplicatePresetException ex) {
          // The duplicate presets were checked before, this shouldn't ever
          // happen.
          PresetManagerPanel.LOG.error("", ex);
        }
      }
    }
  }

}
