/*
 * Writes one workspace element's diff entry through an MFileWriter. The element is found in the
 * comparison and skipped if it is missing or unchanged; otherwise it gets a Diffnum field followed
 * by its variable changes.
 */
package jaltalio;

import java.util.LinkedList;

/**
 * Handles writing the block diff section for a single element.
 */
public class BlockDiffSectionXml extends ReportBase {

	private final WorkspaceKind element;
	
	public BlockDiffSectionXml(ReportEnvironment context, WorkspaceKind element,
			Options options, ProgressMonitor options3) {
		super(context, options, options3);
		this.element = element;
	}

	/**
	 * Formats the block / element / line page.
	 */
	public void writeBlock(MFileWriter writer) {
		LinkedList<DiffItem> list = new LinkedList<>();

		DiffItem element = this.context.getComparison().findItem(this.element);
		if (element != null) {
			ChangeSet change = element.getChangeSet();
			
			// Returning before any field is written keeps unchanged items out of the output
			// entirely.
			if(change.getKind()==ChangeKind2.UNCHANGED){
				return;
			}

			writer.writeStringField("Diffnum",change.getNumber().toString());

			
			VariableChangesWriter variablesWriter = new VariableChangesWriter(this.context,
					element.getChangeSet(), this.options, this.monitor);
			variablesWriter.writeVariables(writer);
		}
	}
}
