package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Reports an edit of the backup location.
 */
class LocationDocListener extends DocumentAdapter {
	private final BackupPrefsPanel panel;

	LocationDocListener(BackupPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		// Each edit of the location text marks the panel changed.
		panel.fireChanged();
	}
}
