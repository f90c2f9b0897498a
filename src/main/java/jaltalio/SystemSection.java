/*
 * Writes the system element from the filtered changes under the comparison's system root, with one
 * SubsystemSection per collected group. Each element of the collected list is itself a list handed
 * to SubsystemSection, which removes its first item while writing.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemSection extends DiffReportSection {

	private static final Logger logger = LoggerFactory.getLogger(SystemSection.class);
	
	public SystemSection(ReportEnvironment context, Options options,
			ProgressMonitor options3) {
		super(context, options, options3);
	}

	/**
	 * Formats the System page. This check uses the FILTERED set of changes.
	 */
	public void writeSystems(XmlWriter writer) {
		LinkedList changes = new LinkedList();
		DiffItem root = context.getComparison().getSystemRoot();
		// A missing root or an UNCHANGED state leaves the list empty, so no system element is
		// written.
		if (root != null && !ChangeState.UNCHANGED.equals(root.getState())) {
			try {
				// the call declares no InterruptedException; this never-taken throw keeps the catch legal
				if (false) {
					throw (InterruptedException) null;
				}
				DiffUtil.collectVisibleChanges(root, changes, options, options3);
			} catch (InterruptedException e) {
				// The interruption is only logged, and writing continues with the list as it
				// stands.
				logger.error(e.toString());
			}
		}

		if (!changes.isEmpty()) {
			writer.openElement("system");
			Iterator iter = changes.iterator();
			while (iter.hasNext()) {
				LinkedList subsystemChanges = (LinkedList) iter.next();

				SubsystemSection subsystemSection = new SubsystemSection(this.context, subsystemChanges, this.options, this.options3);
				subsystemSection.writeSubsystem(writer);
			}
			writer.closeElement();
		}
	}
}
