package jaltalio;

/**
 * Class to generate the Model section of the report.
 *
 */
public class ModelReport
	extends ReportBase {

	/**
	 * Creates a new ModelReport instance.
	 *
	 * @param context Report generation context.
	 * @param options Report format options.
	 * @param listener Listener to check for operation cancellation.
	 */
	public ModelReport(ReportEnvironment context, Options options, ProgressMonitor listener) {
		super(context, options, listener);
	}

	/**
	 * Writes the information to the report.
	 *
	 * @param out Target file.
	 */
	public void writeModel(MFileWriter out) {
		// Only a root item whose change kind is not UNCHANGED produces a model section.
		DiffItem item = context.getDiffResult().getRootItem();
		if (item != null && !ChangeKind2.UNCHANGED.equals(item.getChangeSet().getKind())) {
		  out.openStruct("model");
			out.writeStringField("Diffnum", item.getDiffNumber().toString());
			new AttributeChangesWriter(context, item.getChangeSet(), options, monitor).writeAttributes(out);
			out.closeStruct();
		}
	}

}
