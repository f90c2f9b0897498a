/*
 * OK handler for the preset manager: saves the shared preset store, then hides the dialog rather
 * than disposing it.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClosePresetDialogListener implements ActionListener {

	final PresetManagerDialog owner;

	ClosePresetDialogListener(PresetManagerDialog _owner) {
		owner = _owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.presetManager.save();
		owner.setVisible(false);
	}

}
