package jaltalio;

import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Lists the reviewers of an audit record, one header row each, ticked when the record carries
 * that reviewer.
 */
class NodeListPanel extends JPanel {

	/** The list whose record the rows show; a list is its own owner. */
	final NodeListPanel owner;

	/** The audit record whose reviewers are listed. */
	final AuditEntry reviewStore;

	NodeListPanel(AuditEntry record, Collection<Reviewer> reviewers) {
		this.owner = this;
		this.reviewStore = record;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// One header row per reviewer, top to bottom in the collection's order.
		for (Reviewer reviewer : reviewers) {
			add(new NodeHeaderPanel(this, reviewer));
		}
	}
}
