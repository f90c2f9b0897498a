package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Revalidates a model panel when its path changes, then passes the change on to the panel's own
 * document listeners, which so see the new validation result.
 */
class DocumentChangeListener2 extends DocumentAdapter {
	final ModelPanel owner;

	DocumentChangeListener2(ModelPanel owner) {
		this.owner = owner;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		// Must run before forward, since the panel's listeners read the validation result that it
		// updates.
		owner.fireChangeListeners();
		forward(e, owner.documentListeners);
	}
}
