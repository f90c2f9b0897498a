/*
 * Shows a Stateflow port. prepare brings the port forward with the reference side flipped from the
 * input's reverse flag, and finish resolves the port path, raises its window and focuses it when a
 * title exists.
 */
package jaltalio;

public class PortTask extends StateflowWindowHandler
{
	private final PortState port;
	final boolean reverseReference;
	
	public PortTask(PortState port, DiffInput input)
	{
		super(input);
		
		this.port = port;
		this.reverseReference = !input.reverse;
	}

	@Override
	protected void prepare(ProgressSink es) throws StateflowLookupException
	{
		begin(es);
		finish();
		bringToForeground(this.port, this.reverseReference);
	}

	@Override
	protected void finish() throws StateflowLookupException
	{
		String path = StateflowMergeScripts.resolvePort(connection, getPath(), port);
		String title = titleFromPath(path);
		raiseWindow(path, title);
		if (title != null)
			focusWindow(title);
	}
	
}
