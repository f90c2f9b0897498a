package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the comment picked in the previously-used-comments combo into the comment area.
 */
class PreviousCommentAction implements ActionListener {

	final AuditPanel owner;

	PreviousCommentAction(AuditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object selected = owner.previousCombo.getSelectedItem();
		// An editable combo can have typed text as its selected item with index -1; only entries
		// from the list are copied.
		if (selected != null && owner.previousCombo.getSelectedIndex() >= 0) {
			owner.commentArea.setText(selected.toString());
			owner.focusComments();
		}
	}
}
