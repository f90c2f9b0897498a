/*
 * Opens a Stateflow chart. prepare runs begin, then finish, which sends the resolved chart path as
 * a command, then brings the chart forward without reversing the reference.
 */
package jaltalio;

public class ModelTask extends StateflowWindowHandler
{
	private final ChartState model;
	public ModelTask(ChartState model, DiffInput input)
	{
		super(input);
		
		this.model = model;
	}

	@Override
	protected void prepare(ProgressSink es)
	{
		begin(es);
		finish();
		bringToForeground(this.model, false);
	}

	@Override
	protected void finish()
	{
		String path = StateflowMergeScripts.resolveChart(connection, getPath(), model);
		connection.sendCommand(path);
	}
	
}
