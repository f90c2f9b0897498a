package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reports a click on the backup box as an edit of the backup panel.
 */
class BackupCheckListener implements ActionListener {
	private final BackupPrefsPanel panel;

	BackupCheckListener(BackupPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any click counts as an edit; the box's state is not checked.
		panel.fireChanged();
	}
}
