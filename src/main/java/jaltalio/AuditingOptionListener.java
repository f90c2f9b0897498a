package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the auditing rules panel as changed when one of its options is clicked.
 */
class AuditingOptionListener implements ActionListener {

	/**
	 * Every click counts as a change; the option's new state is not read.
	 */
	final AuditingRulesPanel owner;

	AuditingOptionListener(AuditingRulesPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.fireChanged();
	}
}
