package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enables the backup location and lifespan controls only while backups are on, also when the box
 * is set by loading.
 */
class LifespanChangeListener implements ChangeListener {
	private final BackupPrefsPanel panel;

	LifespanChangeListener(BackupPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Reacts to every change of the box, so loaded settings update the controls' enablement
		// too.
		panel.updateEnabled();
	}
}
