/*
 * Writes the top-level machine element. It collects the comparison's top changes, splits them into
 * three lists by change kind and hands those lists to ChangesWriter. Nothing is written when no
 * top changes are found.
 */
package jaltalio;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MachineSection2 extends DiffReportSection {

	private static final Logger logger = LoggerFactory.getLogger(MachineSection2.class);
	
	public MachineSection2(ReportEnvironment context, Options options,
			ProgressMonitor options3) {
		super(context, options, options3);
	}

	/**
	 * Formats the top-level machine section.
	 */
	public void writeMachine(XmlWriter writer) {
		LinkedList<DiffItem> changes = new LinkedList<DiffItem>();
		try {
			// the call declares no InterruptedException; this never-taken throw keeps the catch legal
			if (false) {
				throw (InterruptedException) null;
			}
			DiffUtil.collectTopChanges(context.getComparison(), changes,
					options3);
		} catch (InterruptedException e) {
			// After an interruption is logged, writing goes on with the list as it stands.
			logger.error(e.toString());
		}

		if (!changes.isEmpty()) {
			writer.openElement("machine");

			LinkedList<DiffItem> added = new LinkedList<DiffItem>();
			LinkedList<DiffItem> removed = new LinkedList<DiffItem>();
			LinkedList<DiffItem> changed = new LinkedList<DiffItem>();
			for (DiffItem change : changes) {
				ChangeSet change2 = change.getChangeSet();
				// Moved or added items fill the first list and modified or deleted items the
				// second; every other item lands in the third, so each change goes to exactly one
				// list.
				if (DiffUtil.isMovedItem(change2)
						|| DiffUtil.isAddedItem(change2)) {
					added.add(change);
				} else if (DiffUtil.isModifiedItem(change2)
						|| DiffUtil.isDeletedItem(change2)) {
					removed.add(change);
				} else {
					changed.add(change);
				}
			}

			ChangesWriter changesWriter = new ChangesWriter(context, added,
					removed, changed, options, options3);
			changesWriter.writeChanges(writer);

			writer.closeElement();
		}
	}
}
