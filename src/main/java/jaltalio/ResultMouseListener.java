package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A double click on the audit icon of an item marks the item as reviewed, or as not reviewed
 * when it already is.
 */
class ResultMouseListener extends MouseAdapter {

	final DiffTreePanel owner;
	final MergeFrame frame;

	ResultMouseListener(DiffTreePanel owner, MergeFrame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Acts only on double clicks, and only with an auditing license.
		if (e.getClickCount() != 2 || !AuditUtils.hasLicense()) {
			return;
		}
		JTree tree = (JTree) e.getComponent();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null || !(path.getLastPathComponent() instanceof DiffItem)) {
			return;
		}
		DiffItem item = (DiffItem) path.getLastPathComponent();
		// Items without an audit record are ignored.
		if (!AuditUtils.hasRecord(item)) {
			return;
		}
		AuditEntry entry = AuditManager.getInstance().getAudit(item);
		// Selects the clicked row first, since the review acts on the selection.
		owner.setSelectionPath2(path);
		// Toggles: with no entry or an unreviewed entry the item is marked reviewed, and a
		// reviewed entry is cleared.
		ReviewAction.reviewSelection(frame, entry == null || !entry.isReviewed(), false);
	}
}
