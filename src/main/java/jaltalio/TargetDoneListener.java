package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the target helper window once it is placed.
 */
class TargetDoneListener implements ActionListener {
	private final PositionWindowsDialog dialog;

	TargetDoneListener(PositionWindowsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Hidden, not disposed, so the window can be shown again.
		dialog.targetWindow.setVisible(false);
	}
}
