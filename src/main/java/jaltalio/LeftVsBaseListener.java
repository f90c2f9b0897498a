package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the base against the left version in a value comparison dialog.
 */
class LeftVsBaseListener implements ActionListener {

	final ComparePanel owner;

	LeftVsBaseListener(ComparePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set before the run, so the comparison uses Base_Target.
		owner.focus = DiffFocus.Base_Target;
		owner.executeWithWaitCursor();
	}
}
