package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Retints the sample diagram and reports the edit when a block colour is picked.
 */
class ColorChangeListener implements ItemListener {
	private final ColorsPrefsPanel panel;

	ColorChangeListener(ColorsPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Redraws the sample first, then reports the edit to the panel.
		panel.refreshSampleIcon();
		panel.fireChanged();
	}
}
