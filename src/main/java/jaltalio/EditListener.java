package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks the audit panel as edited when a text field changes.
 */
class EditListener implements DocumentListener {

	final AuditPanel owner;

	EditListener(AuditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Every kind of change, attribute changes included, refreshes the state the same way.
		owner.refreshState();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.refreshState();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.refreshState();
	}
}
