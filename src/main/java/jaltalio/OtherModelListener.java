package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the output field when the merge output goes to another model file.
 */
class OtherModelListener implements ActionListener {
	private final StartMergeFrame frame;

	OtherModelListener(StartMergeFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Fires on every action of the toggle, on or off. The listener passes no state to the
		// frame.
		frame.onOtherModelToggled();
	}
}
