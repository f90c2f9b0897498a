package jaltalio;

/**
 * Helper base class to be used by classes that implement a particular section of the report.
 * 
 */
public abstract class ReportBase extends MessageProvider {

	/**
	 * Cancellation listener.
	 */
	protected final ProgressMonitor monitor;

	/**
	 * Initializes the report.
	 * 
	 * @param context Report generation context.
	 * @param options Report format options.
	 * @param monitor Listener to check for operation cancellation.
	 */
	protected ReportBase(ReportEnvironment context, Options options, ProgressMonitor monitor) {
		// The cancellation monitor is kept and passed on to the collection and
		// writer helpers.
		super(context, options);
		this.monitor = monitor;
	}
}
