package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the output field when the merge output goes to the left model.
 */
class LeftModelListener implements ActionListener {
	private final StartMergeFrame frame;

	LeftModelListener(StartMergeFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on every toggle, on and off alike.
		frame.onOtherModelToggled();
	}
}
