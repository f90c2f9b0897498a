package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reports a newly chosen theme as an edit of the theme panel.
 */
class ThemeChangeListener implements ActionListener {
	private final ThemePreferencePanel panel;

	ThemeChangeListener(ThemePreferencePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Fires on every selection, even when the same theme is chosen again.
		panel.fireChanged();
	}
}
