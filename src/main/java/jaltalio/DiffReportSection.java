package jaltalio;

/**
 * A {@link MessageProvider} that also carries a {@link ProgressMonitor} for
 * the report sections.
 */
public abstract class DiffReportSection extends MessageProvider {

	/**
	 * the monitor used to report progress
	 */
	protected final ProgressMonitor options3;

	/** The same monitor, under the name that some sections use. */
	protected final ProgressMonitor progressMonitor;

	/**
	 * Constructs a new section given the reporting environment, the report
	 * options, and a progress monitor.
	 * 
	 * @param context
	 *            the reporting context
	 * @param options
	 *            the report options
	 * @param monitor
	 *            a progress monitor
	 */
	protected DiffReportSection(ReportEnvironment context, Options options,
			ProgressMonitor monitor) {
		// MessageProvider stores the context and options; this class adds only the progress
		// monitor used by every section.
		super(context, options);
		this.options3 = monitor;
		this.progressMonitor = monitor;
	}
}
