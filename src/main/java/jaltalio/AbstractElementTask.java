/*
 * Shared prepare sequence for Stateflow element tasks: process calls begin, then the subclass's
 * finish, then brings the element's window forward.
 */
package jaltalio;

public abstract class AbstractElementTask extends StateflowWindowHandler
{
	
	public AbstractElementTask(DiffInput input)
	{
		super(input);
		
	}

	protected void process(AbstractState element, boolean reverseReference, ProgressSink es) throws SimulinkDisplayException, StateflowLookupException
	{
		begin(es);
		finish();
		bringToForeground(element, reverseReference);
	}
}
