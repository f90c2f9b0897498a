package jaltalio;

import javax.swing.JComponent;

/**
 * Shows or hides the getting-started pane of the start window when the showStartGuide setting
 * changes, and resizes the window to match.
 */
class ExpandPaneListener implements ModelListener {
	private final StartMergeFrame frame;
	private final JComponent pane;

	ExpandPaneListener(StartMergeFrame frame, JComponent pane) {
		this.frame = frame;
		this.pane = pane;
	}

	@Override
	public void valueChanged(SettingKey key, Object oldValue, Object newValue) {
		// Any value other than Boolean.TRUE, including null, hides the pane.
		pane.setVisible(Boolean.TRUE.equals(newValue));
		// Resized after the visibility change, so the window fits its new content.
		frame.compactWindow();
	}
}
