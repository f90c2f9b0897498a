package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the base against the right version in a value comparison dialog.
 */
class RightVsBaseListener implements ActionListener {

	final ComparePanel owner;

	RightVsBaseListener(ComparePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The focus is set before the refresh runs, so the dialog compares base with contributor.
		owner.focus = DiffFocus.Base_Contributor;
		owner.executeWithWaitCursor();
	}
}
