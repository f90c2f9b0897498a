/*
 * Writes the XML report entry for one workspace element: it looks the element up in the
 * comparison, stops if the element is absent or unchanged, and otherwise writes its diff number,
 * its variables and, when the element is auditable, its audit record. All output goes through the
 * one XmlWriter passed in, and each opened element is closed before the next part writes.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

public class BlockDiffSection extends DiffReportSection {

	/**
	 * Key used to find the matching DiffItem in the comparison each time writeBlock runs.
	 */
	private final WorkspaceKind element;
	
	public BlockDiffSection(ReportEnvironment context, WorkspaceKind element,
			Options options, ProgressMonitor options3) {
		super(context, options, options3);
		this.element = element;
	}

	/**
	 * Formats the block / element / line page.
	 */
	public void writeBlock(XmlWriter writer) {
		LinkedList list = new LinkedList();

		DiffItem element = this.context.getComparison().findItem(
				this.element);
		// A missing item writes nothing, and an UNCHANGED kind returns before Diffnum is opened,
		// so no partial output is left behind.
		if (element != null) {
			ChangeSet change = element.getChangeSet();
			
			if(change.getKind()==ChangeKind2.UNCHANGED){
				return;
			}

			writer.openElement("Diffnum");
			writer.writeText(change.getNumber().toString());
			writer.closeElement();

			if (!ChangeState.UNCHANGED.equals(element.getChangeSet()
					.getChangeType()))
				list.add(element);
			
			VariablesWriter variablesWriter = new VariablesWriter(this.context, element
					.getChangeSet(), this.options, this.options3);
			variablesWriter.writeVariables(writer);

			// The audit section follows the variables and is skipped for items that AuditUtils
			// does not accept.
			if (AuditUtils.isAuditable(element)) {
				AuditingSection auditingSection = new AuditingSection(this.context,AuditManager
						.getInstance().getAudit(element), options, options3);
				auditingSection
						.writeAuditing(writer);
			}

			if (list.size() > 1) {
				LinkedList added = new LinkedList();
				LinkedList removed = new LinkedList();
				LinkedList changed = new LinkedList();
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					DiffItem change2 = (DiffItem) iter.next();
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
				ChangesWriter changesWriter = new ChangesWriter(this.context, added,
						removed, changed, this.options, this.options3);
				changesWriter.writeChanges(writer);
			}
		}
	}
}
