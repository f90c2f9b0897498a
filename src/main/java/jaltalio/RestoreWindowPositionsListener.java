package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts the windows back to their default positions.
 */
class RestoreWindowPositionsListener implements ActionListener {
	private final LayoutPrefsPanel panel;

	RestoreWindowPositionsListener(LayoutPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.loadDefaults();
		// Signals the change after the defaults are loaded, so listeners see the new positions.
		panel.fireChanged();
	}
}
