package jaltalio;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to generate the ConfigurationParameters section of the report.
 *
 */
public class ConfigurationReport
	extends ReportBase {

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ConfigurationReport.class);

	/**
	 * Creates a new ConfigurationReport instance.
	 *
	 * @param context Report generation context.
	 * @param options Report format options.
	 * @param listener Listener to check for operation cancellation.
	 */
	public ConfigurationReport(ReportEnvironment context, Options options, ProgressMonitor listener) {
		super(context, options, listener);
	}

	/**
	 * Writes the information to the report.
	 *
	 * @param out Target file.
	 */
	public void writeConfigurations(MFileWriter out) {
		// The parameter group itself, when changed, goes first, ahead of its changed children.
		LinkedList<DiffItem> changes = new LinkedList<DiffItem>();

		DiffItem configParams = DiffUtil.findGroupedItem(context.getDiffResult());
		DiffItem configSet = DiffUtil.findFirstDpItem(context.getDiffResult());

		if (configParams != null) {
			if (!ChangeKind2.UNCHANGED.equals(configParams.getChangeSet().getKind())) {
				changes.add(configParams);
			}

			try {
				// An interruption only logs; whatever was collected before it is still written.
				// the call declares no InterruptedException; this never-taken throw keeps the catch legal
				if (false) {
					throw (InterruptedException) null;
				}
				DiffUtil.collectChangedChildren(configParams, changes, monitor);
			}
			catch (InterruptedException e) {
				LOG.error(e.toString());
			}
		}

		// The section is left out entirely when nothing changed, so no empty struct appears.
		if (!changes.isEmpty()) {
			out.openStruct("configurationParameters");

			LinkedList<DiffItem> addedOrMoved = new LinkedList<DiffItem>();
			LinkedList<DiffItem> modifiedOrDeleted = new LinkedList<DiffItem>();
			LinkedList<DiffItem> other = new LinkedList<DiffItem>();
			for (final DiffItem diff : changes) {
				final ChangeSet change = diff.getChangeSet();
				// Moved is tested before modified, so an item that is both lands in the
				// added-or-moved group.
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

		// The active configuration set is written independently of the parameter list and may
		// appear without it.
		if (configSet != null && !ChangeKind2.UNCHANGED.equals(configSet.getChangeSet().getKind())) {
			out.openStruct("activeConfigurationSet");
			new AttributeChangesWriter(context, configSet.getChangeSet(), options, monitor).writeAttributes(out);
			out.closeStruct();
		}
	}

}
