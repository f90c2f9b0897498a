package jaltalio;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Section information for the system tree.
 */
public class SystemSectionXml extends ReportBase {
    private static final Logger logger = LoggerFactory.getLogger(SystemSectionXml.class);
	public SystemSectionXml(ReportEnvironment context, Options options,
			ProgressMonitor options3) {
		super(context, options, options3);
	}

	/**
	 * Formats the System page. This check uses the FILTERED set of changes.
	 */
	public void writeSystems(MFileWriter writer) {
		LinkedList changes = new LinkedList<>();
		DiffItem root = context.getComparison().getSystemRoot();
		if (root != null && !ChangeState.UNCHANGED.equals(root.getState())) {
			try {
				// Interruption is logged and whatever changes were collected are still written.
				// the call declares no InterruptedException; this never-taken throw keeps the catch legal
				if (false) {
					throw (InterruptedException) null;
				}
				DiffUtil.collectVisibleChanges(root, changes, options, monitor);
			} catch (InterruptedException e) {
				logger.error(e.toString());
			}
		}

		if (!changes.isEmpty()) {
			writer.openStruct("system");
			{
				// Unlike SystemSection, all subsystem change lists are passed to one report object
				// together.
				SubsystemChangesReport sysrep = new SubsystemChangesReport(
						context, changes, options, monitor);
				sysrep.writeSubsystemChanges(writer);
			}
			writer.closeStruct(); // for the system
		}
	}
}
