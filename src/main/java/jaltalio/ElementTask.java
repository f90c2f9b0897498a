/*
 * Shows a Stateflow box element. prepare runs the shared sequence with the reference side flipped
 * from the input's reverse flag, and finish resolves the box label, raises its window and focuses
 * it when a title exists.
 */
package jaltalio;

public class ElementTask extends AbstractElementTask
{
	private final BoxNode element;
	final boolean reverseReference;
	
	public ElementTask(BoxNode element, DiffInput input)
	{
		super(input);
		
		this.element = element;
		this.reverseReference = !input.reverse;
	}

	@Override
	protected void prepare(ProgressSink es) throws SimulinkDisplayException, StateflowLookupException
	{
		super.process(element, reverseReference, es);
	}

	@Override
	protected void finish() throws StateflowLookupException
	{
		String path = StateflowMergeScripts.resolveBoxLabel(connection, getPath(), element);
		String title = titleFromPath(path);
		raiseWindow(path, title);
		if (title != null)
			focusWindow(title);
	}
	
}
