/*
 * Calls revert on the preset manager to discard unsaved changes, then hides the dialog without
 * disposing it, so it can be shown again.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action to revert changes and hide the dialog.
 */
class HideDialogAction implements ActionListener {

	final PresetManagerDialog dialog;

	HideDialogAction(final PresetManagerDialog dialog) { this.dialog = dialog; }

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.presetManager.revert();
		dialog.setVisible(false);
	}
}
