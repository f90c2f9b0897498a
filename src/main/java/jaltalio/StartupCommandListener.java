package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Reports an edit of the MATLAB startup command.
 */
class StartupCommandListener extends DocumentAdapter {
	private final MatlabPrefsPanel panel;

	StartupCommandListener(MatlabPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		// Every change to the text is passed on at once; nothing is batched.
		panel.fireChanged();
	}
}
