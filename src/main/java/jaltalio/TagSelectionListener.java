package jaltalio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables deleting and exporting tags only while some are selected in the tag table.
 */
class TagSelectionListener implements ListSelectionListener {

	final AuditTagsPanel owner;

	TagSelectionListener(AuditTagsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// This also runs while the selection is still being adjusted, so the buttons follow every
		// step of it.
		boolean selected = owner.tagTable.getSelectedRowCount() > 0;
		owner.deleteButton.setEnabled(selected);
		owner.exportButton.setEnabled(selected);
	}
}
