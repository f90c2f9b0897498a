/*
 * Closes an OkCancelDialog with result 0, which AddPresetListener checks for before reading the
 * new preset.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkAction implements ActionListener {

	final OkCancelDialog dialog;

	OkAction(final OkCancelDialog dialog) { this.dialog = dialog; }

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.closeWithResult(0);
	}
}
