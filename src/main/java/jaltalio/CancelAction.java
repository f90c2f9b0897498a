/*
 * Closes an OkCancelDialog with result 1, which callers treat as "not accepted", unlike OkAction's
 * 0.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener {

	final OkCancelDialog dialog;

	CancelAction(final OkCancelDialog dialog) { this.dialog = dialog; }

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.closeWithResult(1);
	}
}
