/*
 * Opens a new preset manager dialog centred on the settings dialog. The manager is
 * application-modal, so setVisible blocks until it is hidden.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ManagePresetsListener implements ActionListener {

	final SettingsDialog owner;

	ManagePresetsListener(SettingsDialog _owner) {
		owner = _owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JDialog dlg = new PresetManagerDialog(owner);
		UiUtils.centerOnOwner(dlg);
		dlg.setVisible(true);
	}

}
