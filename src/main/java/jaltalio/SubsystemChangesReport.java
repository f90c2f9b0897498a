package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class to generate the SubsystemChanges section of the report.
 * 
 */
public class SubsystemChangesReport
	extends ReportBase {

	/**
	 * Changes to be reported, one list per subsystem. The first list element
	 * is the subsystem being listed.
	 */
	private final LinkedList subsystems;

	/**
	 * Creates a new SubsystemChangesReport instance.
	 * 
	 * @param context Report generation context.
	 * @param subsystems Changes to be reported.
	 * @param options Report format options.
	 * @param listener Listener to check for operation cancellation.
	 */
	public SubsystemChangesReport(ReportEnvironment context,
			LinkedList subsystems,
			Options options, ProgressMonitor listener) {
		super(context, options, listener);
		this.subsystems = subsystems;
	}

	/**
	 * Writes the information to the report.
	 * 
	 * @param out Target file.
	 */
	public void writeSubsystemChanges(MFileWriter out) {
		// The struct and index are always written, even when no subsystem qualifies.
		out.openStruct("subsystemChanges");
		out.startIndex2();

		for (Iterator it = subsystems.iterator(); it.hasNext();) {
			List changes = (List) it.next();
			// A list needs the subsystem plus at least one change; a list holding only the
			// subsystem is skipped.
			if (changes.size() > 1) {
				// Take the "parent" element out of the list.
				DiffItem subsystem = (DiffItem) changes.remove(0);
				out.openStruct("leftPath");

				// Get the left and right paths for the first entry, which
				// is the subsystem corresponding to all entries.
				String leftPath = context.getLeftPath(subsystem);
				// A missing path leaves the struct empty instead of writing null.
				if (leftPath != null) {
					out.writeValue(leftPath);
				}
				out.closeStruct();
				out.openStruct("rightPath");
				String rightPath = context.getRightPath(subsystem);
				if (rightPath != null) {
					out.writeValue(rightPath);
				}
				out.closeStruct();

				// Groups the items into added or moved, modified or deleted,
				// and other changes.
				LinkedList addedOrMoved = new LinkedList();
				LinkedList modifiedOrDeleted = new LinkedList();
				LinkedList other = new LinkedList();
				for (Iterator it2 = changes.iterator(); it2.hasNext();) {
					DiffItem diff = (DiffItem) it2.next();
					final ChangeSet change = diff.getChangeSet();
					if (DiffUtil.isMovedItem(change) || DiffUtil.isAddedItem(change)) {
						addedOrMoved.add(diff);
					}
					else if (DiffUtil.isModifiedItem(change) || DiffUtil.isDeletedItem(change)) {
						modifiedOrDeleted.add(diff);
					}
					else {
						other.add(diff);
					}
				}
				new ChangeListWriter(context, addedOrMoved, modifiedOrDeleted, other, options, monitor).writeChanges(out);

				// The index advances only for subsystems that were written.
				out.incrementIndex();
			}
		}

		out.endIndex2();
		out.closeStruct();
	}

}
