package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the left against the right version in a value comparison dialog.
 */
class LeftVsRightListener implements ActionListener {

	final ComparePanel owner;

	LeftVsRightListener(ComparePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set the focus first so the wait-cursor run works on the left-versus-right comparison.
		owner.focus = DiffFocus.Target_Contributor;
		owner.executeWithWaitCursor();
	}
}
