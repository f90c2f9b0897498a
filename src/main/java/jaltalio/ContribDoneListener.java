package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the contribution helper window once it is placed.
 */
class ContribDoneListener implements ActionListener {
	private final PositionWindowsDialog dialog;

	ContribDoneListener(PositionWindowsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.contribWindow.setVisible(false);
	}
}
