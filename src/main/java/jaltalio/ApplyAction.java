/*
 * Saves the dialog's preset manager and disables the Apply button, since nothing is left unsaved
 * after the save.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAction implements ActionListener {

	final PresetManagerDialog dialog;

	ApplyAction(final PresetManagerDialog dialog) { this.dialog = dialog; }

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.presetManager.save();
		dialog.applyButton.setEnabled(false);
	}
}
