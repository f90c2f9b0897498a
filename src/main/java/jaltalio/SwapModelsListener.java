package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Swaps the left and right models of the start window.
 */
class SwapModelsListener implements ActionListener {
	private final StartMergeFrame frame;

	SwapModelsListener(StartMergeFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The two fields exchange their paths.
		frame.leftModelField.swapPath(frame.rightModelField);
	}
}
