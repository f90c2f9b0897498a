/*
 * Writes one subsystemChanges element from a list of changes. The first item supplies the audit
 * record and the left and right paths. The remaining items are split into three lists and passed
 * to ChangesWriter.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

public class SubsystemSection extends DiffReportSection {
	private final LinkedList changes;

	public SubsystemSection(ReportEnvironment context, LinkedList changes,
			Options options, ProgressMonitor options3) {
		super(context, options, options3);
		this.changes = changes;
	}

	public void writeSubsystem(XmlWriter writer) {
		// A list holding one item or none writes nothing.
		if (changes.size() > 1) {
			writer.openElement("subsystemChanges");
			DiffItem change = (DiffItem) changes.get(0);
			// The first item is removed from the caller's list, so this call changes that list,
			// and a second call would treat the next item as the head.
			changes.remove(0);
			
			AuditingSection auditingSection = new AuditingSection(this.context,
					AuditManager.getInstance().getAudit(change), this.options,
					this.options3);
			auditingSection.writeAuditing(writer);
			
			writer.openElement("leftPath");
			String path = context.getLeftPath(change);
			if (path != null) {
				writer.writeText(path);
			}
			writer.closeElement();
			writer.openElement("rightPath");
			path = context.getRightPath(change);
			if (path != null) {
				writer.writeText(path);
			}
			writer.closeElement();

			LinkedList added = new LinkedList();
			LinkedList removed = new LinkedList();
			LinkedList changed = new LinkedList();
			Iterator iter2 = changes.iterator();
			while (iter2.hasNext()) {
				DiffItem change2 = (DiffItem) iter2.next();
				ChangeSet change3 = change2.getChangeSet();
				if (DiffUtil.isMovedItem(change3)
						|| DiffUtil.isAddedItem(change3))
					added.add(change2);
				else if (DiffUtil.isModifiedItem(change3)
						|| DiffUtil.isDeletedItem(change3))
					removed.add(change2);
				else
					changed.add(change2);
			}
			ChangesWriter changesWriter = new ChangesWriter(context, added,
					removed, changed, options, options3);
			changesWriter.writeChanges(writer);
			
			writer.closeElement();
		}
	}
}
