/*
 * Writes the configuration parameters part of the XML report. It gathers the grouped item and its
 * changed children as the HTML section does, splits them into three lists by DiffUtil predicates,
 * and passes them to ChangesWriter inside a configurationParameters element after the grouped
 * item's audit record. The first dp item, when not unchanged, is then written as its audit record
 * followed by an activeConfigurationSet element holding its attribute changes.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationWriter extends DiffReportSection {

	private static final Logger log = LoggerFactory
			.getLogger(ConfigurationWriter.class);

	public ConfigurationWriter(ReportEnvironment reportEnvironment,
			Options reportSettings, ProgressMonitor progressMonitor) {
		super(reportEnvironment, reportSettings, progressMonitor);
	}

	/** Same as {@link #write(XmlWriter)}. */
	public void writeConfiguration(XmlWriter w) {
		write(w);
	}

	public void write(XmlWriter w) {

		LinkedList paramChanges = new LinkedList();

		DiffItem grouped = DiffUtil.findGroupedItem(environment.getDiffResult());

		DiffItem activeSet = DiffUtil.findFirstDpItem(environment.getDiffResult());

		if (grouped != null) {
			if (!ChangeKind2.UNCHANGED.equals(grouped.getChangeSet().getStatus())) {
				paramChanges.add(grouped);
			}

			try {
				// the call declares no InterruptedException; this never-taken throw keeps the catch legal
				if (false) {
					throw (InterruptedException) null;
				}
				DiffUtil.collectChangedChildren(grouped, paramChanges,
						progressMonitor);
			} catch (InterruptedException ex) {
				// An interruption is only logged; writing goes on with the list as it stands.
				log.error(ex.toString());
			}
		}

		if (!paramChanges.isEmpty()) {
			w.startElement("configurationParameters");

			// The audit record is looked up for grouped here, and this block runs only when
			// grouped is non-null, because paramChanges stays empty otherwise.
			new AuditingSection(environment,
								AuditManager.getInstance().getAuditRecord(grouped), reportSettings, progressMonitor)
								.write(w);

			LinkedList addedDeletedLeft = new LinkedList();
			LinkedList addedDeletedRight = new LinkedList();
			LinkedList changed = new LinkedList();

			Iterator paramChangesIter = paramChanges.iterator();
			while (paramChangesIter.hasNext()) {
				DiffItem entry = (DiffItem) paramChangesIter.next();
				ChangeSet item = entry.getChangeSet();

				// Checks run in order and the first match wins, so an item satisfying more than
				// one predicate lands in the earlier list. Items matching none go to changed.
				if (DiffUtil.isMovedItem(item) || DiffUtil.isAddedItem(item)) {
					addedDeletedLeft.add(entry);
				} else if (DiffUtil.isModifiedItem(item)
						|| DiffUtil.isDeletedItem(item)) {
					addedDeletedRight.add(entry);
				} else {
					changed.add(entry);
				}
			}

			new ChangesWriter(environment, addedDeletedLeft, addedDeletedRight,
					changed, reportSettings, progressMonitor).write(w);

			w.endElement();
		}

		if (activeSet != null
				&& !ChangeKind2.UNCHANGED.equals(activeSet.getChangeSet().getStatus())) {
			new AuditingSection(environment,
								AuditManager.getInstance().getAuditRecord(activeSet),
					            reportSettings, progressMonitor).write(w);

			w.startElement("activeConfigurationSet");

			new ChangedAttributesSection(environment, activeSet.getChangeSet(),
					reportSettings, progressMonitor).write(w);

			w.endElement();
		}
	}
}
