/*
 * Writes three lists of diff items into one changes XML element: items added or deleted on the
 * target side, items added or deleted on the contributor side, and items changed or in conflict.
 * Each non-empty list goes under its own wrapper, and an empty list produces no wrapper at all.
 * Every item becomes a node element holding its audit record, diff number, a status word, its
 * classification name and its element name. Changed items also get their attribute changes
 * appended.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

public class ChangesWriter extends DiffReportSection {
	/**
	 * Items whose status and name are read through their target change kind and target element.
	 */
	private LinkedList addedDeletedLeft;
	/**
	 * Items whose status and name are read through their contributor change kind and contributor
	 * element.
	 */
	private LinkedList addedDeletedRight;
	/**
	 * Items whose status is written as changed or conflict and whose attribute changes are written
	 * as well.
	 */
	private LinkedList changed;

	public ChangesWriter(ReportEnvironment environment,
			LinkedList addedDeletedLeft, LinkedList addedDeletedRight,
			LinkedList changed, Options reportSettings, ProgressMonitor progressMonitor) {
		
		super(environment, reportSettings, progressMonitor);
		this.addedDeletedLeft = addedDeletedLeft;
		this.addedDeletedRight = addedDeletedRight;
		this.changed = changed;
	}

	/** Same as {@link #write(XmlWriter)}. */
	public void writeChanges(XmlWriter w) {
		write(w);
	}

	/**
	 * Every startElement is matched by an endElement in the same branch, so the nesting holds
	 * whichever lists are empty.
	 */
	public void write(XmlWriter w) {
		w.startElement("changes");

		if (!addedDeletedLeft.isEmpty()) {
			w.startElement("added_deleted_left");

			Iterator listIterator = addedDeletedLeft.iterator();
			while (listIterator.hasNext()) {
				DiffItem listItem = (DiffItem) listIterator.next();
				ChangeSet diff = listItem.getChangeSet();

				w.startElement("node");

				new AuditingSection(environment, 
									AuditManager.getInstance().getAuditRecord(listItem),
									reportSettings, progressMonitor).write(w);

				w.startElement("Diffnum");
				w.writeText(diffNumber(diff));
				w.endElement();

				w.startElement("Status");
				// An added item is named from the target element and a deleted one from the base
				// element. For any other change kind, the Status and Name elements are written
				// empty.
				String name = "";
				if (ChangeKind.ADDED.equals(diff.getTargetChangeKind())) {
					name = diff.getTargetElement().getName();
					w.writeText("added");
				} else if (ChangeKind.DELETED.equals(diff.getTargetChangeKind())) {
					name = diff.getBaseElement().getName();
					w.writeText("deleted");
				}
				w.endElement();

				w.startElement("Type");
				w.writeText(DiffUtil.classificationName(diff.getClassification()));
				w.endElement();

				w.startElement("Name");
				w.writeText(name);
				w.endElement();

				w.endElement();
			}

			w.endElement();
		}

		if (!addedDeletedRight.isEmpty()) {
			w.startElement("added_deleted_right");

			Iterator listIterator = addedDeletedRight.iterator();
			while (listIterator.hasNext()) {
				DiffItem listItem = (DiffItem) listIterator.next();
				ChangeSet diff = listItem.getChangeSet();

				w.startElement("node");

				new AuditingSection(environment,
									AuditManager.getInstance().getAuditRecord(listItem),
									reportSettings, progressMonitor)
									.write(w);

				w.startElement("Diffnum");
				w.writeText(diffNumber(diff));
				w.endElement();

				w.startElement("Status");
				String name = "";
				// Same rule as the left list, read from the contributor side: an added item takes
				// the contributor element's name.
				if (ChangeKind.ADDED.equals(diff.getContributorChangeKind())) {
					name = diff.getContributorElement().getName();
					w.writeText("added");
				} else if (ChangeKind.DELETED.equals(diff.getContributorChangeKind())) {
					name = diff.getBaseElement().getName();
					w.writeText("deleted");
				}
				w.endElement();

				w.startElement("Type");
				w.writeText(DiffUtil.classificationName(diff.getClassification()));
				w.endElement();

				w.startElement("Name");
				w.writeText(name);
				w.endElement();

				w.endElement();
			}

			w.endElement();
		}

		if (!changed.isEmpty()) {
			w.startElement("changed");

			Iterator listIterator = changed.iterator();
			while (listIterator.hasNext()) {
				DiffItem listItem = (DiffItem) listIterator.next();
				ChangeSet diff = listItem.getChangeSet();

				w.startElement("node");

				new AuditingSection(environment, 
									AuditManager.getInstance().getAuditRecord(listItem), 
									reportSettings, progressMonitor)
									.write(w);

				w.startElement("Diffnum");
				w.writeText(diffNumber(diff));
				w.endElement();

				w.startElement("Status");
				// Both checks run independently; a status that is neither CHANGED nor CONFLICT
				// leaves the Status element empty.
				if (ChangeKind2.CHANGED.equals(diff.getStatus())) {
					w.writeText("changed");
				}

				if (ChangeKind2.CONFLICT.equals(diff.getStatus())) {
					w.writeText("conflict");
				}
				w.endElement();

				w.startElement("Type");
				w.writeText(DiffUtil.classificationName(diff.getClassification()));
				w.endElement();

				w.startElement("Name");
				// With no base element, the name is taken from the contributor element.
				if (diff.getBaseElement() == null) {
					w.writeText(diff.getContributorElement().getName());
				} else {
					w.writeText(diff.getBaseElement().getName());
				}
				w.endElement();

				new ChangedAttributesSection(environment, diff, reportSettings, progressMonitor)
				                                         .write(w);

				w.endElement();
			}

			w.endElement();
		}

		w.endElement();
	}
}
