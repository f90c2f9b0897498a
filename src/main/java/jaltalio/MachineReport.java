package jaltalio;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to generate the Machine section of the report.
 *
 */
public class MachineReport
	extends ReportBase {

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MachineReport.class);

	/**
	 * Creates a new MachineReport instance.
	 *
	 * @param context Report generation context.
	 * @param options Report format options.
	 * @param listener Listener to check for operation cancellation.
	 */
	public MachineReport(ReportEnvironment context, Options options, ProgressMonitor listener) {
		super(context, options, listener);
	}

	/**
	 * Writes the information to the report.
	 *
	 * @param out Target file.
	 */
	public void writeMachine(MFileWriter out) {
		// Collects top-level changes; an interruption is logged and the partial list is still
		// reported.
		LinkedList<DiffItem> changes = new LinkedList<DiffItem>();

		try {
			// the call declares no InterruptedException; this never-taken throw keeps the catch legal
			if (false) {
				throw (InterruptedException) null;
			}
			DiffUtil.collectTopChanges(context.getDiffResult(), changes, monitor);
		}
		catch (InterruptedException e) {
			LOG.error(e.toString());
		}

		// No machine struct is written when there are no changes.
		if (!changes.isEmpty()) {
			out.openStruct("machine");
			LinkedList<DiffItem> addedOrMoved = new LinkedList<DiffItem>();
			LinkedList<DiffItem> modifiedOrDeleted = new LinkedList<DiffItem>();
			LinkedList<DiffItem> other = new LinkedList<DiffItem>();
			for (final DiffItem diff : changes) {
				final ChangeSet change = diff.getChangeSet();
				// Moved is checked first, so an item that is both moved and modified counts as
				// added-or-moved.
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
			out.closeStruct();
		}
	}

}
