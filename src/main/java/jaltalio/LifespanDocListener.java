package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Reports an edit of the backup lifespan.
 */
class LifespanDocListener extends DocumentAdapter {
	private final BackupPrefsPanel panel;

	LifespanDocListener(BackupPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		// Each edit of the lifespan text marks the panel changed.
		panel.fireChanged();
	}
}
