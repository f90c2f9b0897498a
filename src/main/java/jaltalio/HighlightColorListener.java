package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Reports a newly picked highlight colour as an edit of the MATLAB panel.
 */
class HighlightColorListener implements ItemListener {
	private final MatlabPrefsPanel panel;

	HighlightColorListener(MatlabPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Every item event counts as an edit, whether it is a selection or a deselection.
		panel.fireChanged();
	}
}
