package jaltalio;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Marks the audit tags panel as changed when the tag table changes.
 */
class TagModelListener implements TableModelListener {

	final AuditTagsPanel owner;

	TagModelListener(AuditTagsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Every change to the table marks the panel as changed, whether rows are added, removed or
		// edited.
		owner.fireChanged();
	}
}
