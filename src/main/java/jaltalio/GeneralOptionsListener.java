package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Reports a change of the MATLAB installations as an edit of the general panel.
 */
class GeneralOptionsListener implements ChangeListener {
	private final GeneralPrefsPanel panel;

	GeneralOptionsListener(GeneralPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Every change event counts as an edit; the event itself is not looked at.
		panel.fireChanged();
	}
}
