package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Marks the auditing rules panel as changed when the user name is edited.
 */
class UserNameDocumentListener extends DocumentAdapter {

	final AuditingRulesPanel owner;

	UserNameDocumentListener(AuditingRulesPanel owner) {
		this.owner = owner;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		// Any edit of the name marks the panel changed; the event itself is not inspected.
		owner.fireChanged();
	}
}
