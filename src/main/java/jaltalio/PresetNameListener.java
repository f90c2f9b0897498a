/*
 * Checks the new-preset dialog's name text after every edit. It enables OK only for a non-blank
 * name not already in the preset store, and otherwise shows a hint or an error icon and message in
 * the dialog header.
 */
package jaltalio;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Listens for changes to the text of Preset name and updates the dialog to provide
 * appropriate feedback.
 */
class PresetNameListener implements DocumentListener {

	PresetStore presets;
	final NewPresetDialog dialog;

	PresetNameListener(final NewPresetDialog dialog) {
		this.dialog = dialog;
		// The store is fetched once, when the listener is built, and reused for every check.
		presets = PresetStore.getInstance();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		validateName();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		validateName();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		validateName();
	}

	private void validateName() {
		String presetName = dialog.nameField.getText();
		String message;
		ImageIcon icon;
		// A name made only of spaces counts as blank and keeps OK disabled.
		if (presetName != null && !presetName.trim().isEmpty()) {
			// The store is checked with the raw, untrimmed text, the same text getPreset later
			// uses as the name.
			if (presets.contains(presetName)) {
				dialog.okButton2.setEnabled(false);
				message = LocalizedMessages.translateGlobal(MessageKey.script_config_new_preset_dialog_err_preset_already_exists,
						presetName);
				icon = IconLoader.getIcon("ma_err_16.png");
			}
			else {
				dialog.okButton2.setEnabled(true);
				message = LocalizedMessages.translateGlobal(MessageKey.script_config_new_preset_dialog_status_msg);
				icon = null;
			}
		}
		else {
			dialog.okButton2.setEnabled(false);
			message = LocalizedMessages.translateGlobal(MessageKey.script_config_new_preset_dialog_status_msg);
			icon = null;
		}

		// A null icon clears any earlier error icon and returns the header to the plain status
		// message.
		dialog.getHeader().setDetail(icon, message);
	}

}
