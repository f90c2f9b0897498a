package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Reports a change of the MATLAB installations as an edit of the MATLAB panel.
 */
class PathsChangeListener implements ChangeListener {
	private final MatlabPrefsPanel panel;

	PathsChangeListener(MatlabPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Every change of the paths panel becomes one change of the MATLAB panel.
		panel.fireChanged();
	}
}
