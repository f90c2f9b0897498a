package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the EULA dialog with the agreement accepted.
 */
class EulaAcceptListener implements ActionListener {

	final EulaDialog owner;

	EulaAcceptListener(EulaDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The result is set before dispose, so it is in place once the dialog closes.
		owner.result2 = EulaResult.ACCEPT;
		owner.dispose();
	}
}
