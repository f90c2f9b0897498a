package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/** Listener that adds a new preset to the panel when the user clicks 'Add' */
class AddPresetListener implements ActionListener {

	final JDialog dialog;
	final PresetManagerPanel panel;

	/**
	 * Constructs a listener
	 *
	 * @param panel  the panel whose model should receive the new value
	 * @param dialog the owner of any dialogs to display
	 */
	AddPresetListener(final PresetManagerPanel panel, final JDialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog each time, so no earlier name or type carries over.
		NewPresetDialog popup = new NewPresetDialog(dialog);

		UiUtils.centerOnOwner(popup);
		popup.setVisible(true);
		// setVisible blocks because the dialog is modal, so the result is ready here.
		if (popup.getResult() == 0) {
			try {
				Preset preset = popup.getPreset();
				int idx = panel.tableModel.addPreset(preset);
				// The model index is used as a view row, which matches only while the table is
				// unsorted.
				panel.presetTable.setRowSelectionInterval(idx, idx);
			}
			catch (DuplicatePresetException ex) {
				// The name listener already rejects duplicates, so reaching this is shown as an
				// unexpected error.
				ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.unexpected_error));
			}
		}

	}

}
