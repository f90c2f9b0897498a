package jaltalio;

/**
 * Helper base class to be used by classes that implement a particular section of the report.
 * 
 */
public abstract class ReportBase extends MessageProvider {

	/**
	 * Cancellation listener.
	 */
	protected final ProgressMonitor settings;

	/**
	 * Initializes the report.
	 * 
	 * @param context Report generation context.
	 * @param options Report format options.
	 * @param settings Listener to check for operation cancellation.
	 */
	protected ReportBase(ReportEnvironment context, Options options, ProgressMonitor settings) {
		// The cancellation monitor is held as settings and is passed on to the collection and
		// writer helpers.
		super(context, options);
		this.settings = settings;
	}
}
